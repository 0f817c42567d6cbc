package com.ralrivia.cctool.activity;

/**
 * A BaseActivity with a floating (dialog-like) theme (see the manifest).
 */
public class BaseForFloatingActivity extends BaseActivity {
}
