package com.ralrivia.cctool.activity;

/**
 * A BaseActivity with a translucent theme (see the manifest).
 */
public class TransparentActivity extends BaseActivity {
}
