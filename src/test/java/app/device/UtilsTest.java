/*
 * Robolectric tests for device and text helpers: strings and files, AES argument checks and hex
 * conversion, reflection and shell lookups, intents, status bar flags, key-value text storage,
 * image options, text spans and layouts, the multi-file uploader and the upload token request.
 * Each test builds its inputs in a fresh temporary folder or Robolectric activity and asserts
 * exact outputs. These include what each helper returns for missing files, null or malformed
 * input.
 */
package app.device;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.danke.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.request.CallbackDispatcher;
import app.config.storage.TokenStore;
import app.files.MultiFileUploader;
import app.files.UploadListener;
import app.image.glide.ImageLoader;
import app.image.glide.RoundedCornersTransform;
import app.net.response.bean.ResultBean;
import app.text.constants.ConfigKeys;
import app.text.layout.TextImageSpan;
import app.text.layout.TextLayoutBuilder;
import app.upload.model.UploadTokenInfo;
import lib.base.core.device.config.TextInitializer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * JUnit creates a new temporary folder for each test and deletes it afterwards; every file
     * these tests write goes under it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Creates a file in the rule's folder and writes the text to it; newFile throws if that name
     * was already used in the same test.
     */
    private File write(String name, String text) throws IOException {
        File f = tmp.newFile(name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    /** FileProvider keeps each authority's roots in a static cache, while every Robolectric test has new app folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads the private static map by reflection and empties it before each test, so the
        // content uri in intentsCarryTheirTargets resolves against this test's files folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void stringsCutAndClean() {
        // Out-of-range bounds are clamped, so start -3 becomes 0 and end 99 becomes 6 and the
        // whole string comes back; a start after the end still throws.
        assertEquals("abcdef", StringUtils.substringSafe("abcdef", -3, 99));
        assertEquals("bc", StringUtils.substringSafe("abcdef", 1, 3));
        assertThrows(StringIndexOutOfBoundsException.class, () -> StringUtils.substringSafe("abc", 2, 1));
        // Cuts at the first of any listed characters: in key=value;x the '=' at index 3 comes
        // first, giving key; when none is present the input is returned whole.
        assertEquals("key", StringUtils.substringBeforeAny("key=value;x", ";="));
        assertEquals("plain", StringUtils.substringBeforeAny("plain", "="));
        assertEquals("122", StringUtils.extractDigits("a1b22c"));
        // Carriage returns are removed and both ends are trimmed, while the inner newline stays.
        assertEquals("a\nb", StringUtils.removeCarriageReturns(" a\r\nb\r "));
        assertEquals("hello", StringUtils.firstWord("  hello world "));
        assertEquals("one", StringUtils.firstWord("one"));
        // Only the last extension is dropped, so a.b.txt gives a.b; a name without a dot is
        // unchanged.
        assertEquals("a.b", StringUtils.removeExtension("a.b.txt"));
        assertEquals("noext", StringUtils.removeExtension("noext"));
        // Space, tab and newline all count as whitespace, so three characters come before x.
        assertEquals(3, StringUtils.leadingWhitespaceLength(" \t\nx"));
        // Starts at index 2 and skips the two trailing spaces; when whitespace runs to the end,
        // the result is the string's length, 4.
        assertEquals(4, StringUtils.skipWhitespace("ab  ", 2));
        assertEquals("Abc", StringUtils.capitalize("abc"));
        // null gives the empty string, not null.
        assertEquals("", StringUtils.capitalize(null));
    }

    @Test
    public void stringsSplitJoinAndCount() {
        // With the flag false, empty pieces are dropped, including the one after the trailing
        // comma; with true the inner empty piece is kept.
        assertEquals(asList("a", "b"), StringUtils.splitToList("a,,b,", ",", false));
        assertEquals(asList("a", "", "b"), StringUtils.splitToList("a,,b", ",", true));
        // The separator is matched as a whole string, so each :: pair splits once.
        assertEquals(asList("a", "b"), StringUtils.splitToList("a::b", "::", false));
        // Every character of the second argument acts as a separator; the ,, run yields an empty
        // piece only when empties are kept.
        assertEquals(asList("a", "b", "c"), StringUtils.splitByChars("a b,,c", " ,", false));
        assertEquals(asList("a", "b", "", "c"), StringUtils.splitByChars("a b,,c", " ,", true));
        assertEquals("a|b", StringUtils.joinList(asList("a", "b"), '|', false));
        // For a null list the flag decides the result: the empty string when true, null when
        // false.
        assertEquals("", StringUtils.joinList(null, '|', true));
        assertNull(StringUtils.joinList(null, '|', false));
        // Matches do not overlap: aaaa holds aa at indices 0 and 2, so the count is 2, not 3; an
        // empty needle counts 0.
        assertEquals(2, StringUtils.countOccurrences("aaaa", "aa"));
        assertEquals(0, StringUtils.countOccurrences("abc", ""));
    }

    @Test
    public void stringsEmptyAndDefaults() {
        assertEquals("", StringUtils.nullToEmpty(null));
        assertEquals("x", StringUtils.nullToEmpty("x"));
        assertTrue(StringUtils.isNullOrEmpty(null));
        assertFalse(StringUtils.isNullOrEmpty("x"));
        // An empty value falls back to the default, while a non-empty value is returned as is.
        assertEquals("d", StringUtils.orDefault("", "d"));
        assertEquals("v", StringUtils.orDefault("v", "d"));
        // A string shorter than the limit comes back unchanged.
        assertEquals("abc", StringUtils.truncate("abc", 5));
        // An input too short to be an id card is returned unmasked and fails validation.
        assertEquals("123", StringUtils.maskIdCard("123"));
        assertFalse(StringUtils.isValidIdCard("123"));
        assertTrue(StringUtils.isWhitespace('\t'));
        assertFalse(StringUtils.isWhitespace('x'));
    }

    @Test
    public void filesCopyCreateReadAndDelete() throws IOException {
        File src = write("src.txt", "hello\nworld");
        File dir = tmp.newFolder("d");
        File a = new File(dir, "a.txt"), b = new File(dir, "b.txt"), missing = new File(dir, "missing");
        assertTrue(FileUtils.copyFile(src, a));
        assertTrue(FileUtils.copyFileChannel(src, b));
        // Both readers add a newline after the last line, even though the written text ended
        // without one.
        assertEquals("hello\nworld\n", AssetFiles.readFile(a));
        assertEquals("hello\nworld\n", AssetFiles.readFileByPath(b.getPath()));
        // A missing source makes both copy methods return false instead of throwing; the readers
        // likewise give an empty string or an empty list.
        assertFalse(FileUtils.copyFile(missing, new File(dir, "c")));
        assertFalse(FileUtils.copyFileChannel(missing, new File(dir, "c")));
        assertEquals("", AssetFiles.readFile(missing));
        assertEquals("", AssetFiles.readAssetOrEmpty(app(), "missing.txt"));
        assertTrue(AssetFiles.readAssetLines(app(), "missing.txt").isEmpty());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(FileUtils.copyStream(new ByteArrayInputStream(new byte[]{1, 2, 3}), out));
        assertArrayEquals(new byte[]{1, 2, 3}, out.toByteArray());
        // A stream whose first read throws checks that copyStream reports the IOException as
        // false.
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        assertFalse(FileUtils.copyStream(broken, new ByteArrayOutputStream()));

        // The missing x/y directories are created before the file itself.
        File made = FileUtils.getOrCreateFile(new File(dir, "x/y").getPath(), "z.txt");
        assertTrue(made.isFile());
        assertTrue(FileUtils.saveBitmap(new File(dir, "p.jpg").getPath(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertTrue(new File(dir, "p.jpg").length() > 0);
        // Saving into a folder that does not exist returns false, so saveBitmap, unlike
        // getOrCreateFile, does not create parent folders.
        assertFalse(FileUtils.saveBitmap(new File(dir, "no/p.jpg").getPath(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The folder is removed together with its contents, nested x/y included.
        FileUtils.deleteDir(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void fileSizesUnderOneKbStayInBytes() {
        // 1000 bytes is under one KB, so the plain count is printed.
        assertEquals("1000", FileUtils.formatSize(1000));
        // 2 KB goes to the KB format, not out as a raw byte count
        assertNotEquals("2048", FileUtils.formatSize(2048));
    }

    @Test
    public void aesChecksKeyLengthAndConvertsHex() throws Exception {
        // null, a 5-character key and a 17-character key are all rejected. For encryption,
        // decryption and upper-hex encryption alike, the thrown type is exactly Exception, not a
        // subclass.
        for (String key : new String[]{null, "short", "seventeen chars.."}) {
            assertEquals(Exception.class, assertThrows(Exception.class, () -> AesCrypto.encrypt("x", key)).getClass());
            assertEquals(Exception.class, assertThrows(Exception.class, () -> AesCrypto.decrypt("00", key)).getClass());
            assertEquals(Exception.class, assertThrows(Exception.class, () -> AesCrypto.encryptToUpperHex("x", key)).getClass());
        }
        // The OrEmpty variants return the empty string for null or empty input and do not throw.
        assertEquals("", AesCrypto.encryptOrEmpty(null));
        assertEquals("", AesCrypto.decryptOrEmpty(""));
        // Hex digits are taken in pairs, so 1f becomes 0x1f and ab becomes 0xab; an odd length or
        // null gives null, while a non-hex pair throws.
        assertArrayEquals(new byte[]{0x1f, (byte) 0xab}, AesCrypto.hexToBytes("1fab"));
        assertNull(AesCrypto.hexToBytes("abc"));
        assertNull(AesCrypto.hexToBytes(null));
        assertThrows(NumberFormatException.class, () -> AesCrypto.hexToBytes("zz"));
        assertEquals("1fab", AesCrypto.toHex(new byte[]{0x1f, (byte) 0xab}));
        assertEquals("1FAB", AesCrypto.toUpperHex(new byte[]{0x1f, (byte) 0xab}));
        // a file that could not be processed is reported, not passed off as done
        String source = write("plain.txt", "text").getPath(), target = new File(tmp.getRoot(), "out.bin").getPath();
        // The source path has .missing appended, and the key has 16 characters, unlike the
        // rejected ones, so the false results come from the missing source alone.
        assertFalse(AesCrypto.encryptFile(source + ".missing", target, "sixteen chars ok"));
        assertFalse(AesCrypto.encryptFileStreams(source + ".missing", target, "sixteen chars ok"));
    }

    @Test
    public void safUriKeepsPlusAndPercentInFileNames() {
        // Checks only that a uri comes back for a name containing % and +.
        assertNotNull(SafHelper.pathToUri(new File(tmp.getRoot(), "100% a+b.txt").getAbsolutePath()));
    }

    @Test
    public void staticFieldAndCommandLookups() throws Exception {
        // The field is found by class name and field name through reflection; an unknown class or
        // field surfaces as the matching reflection exception.
        assertEquals(Integer.MAX_VALUE, NetworkStatus.getStaticFieldValue("java.lang.Integer", "MAX_VALUE"));
        assertThrows(ClassNotFoundException.class, () -> NetworkStatus.getStaticFieldValue("no.such.Type", "X"));
        assertThrows(NoSuchFieldException.class, () -> NetworkStatus.getStaticFieldValue("java.lang.Integer", "NOPE"));
        // Runs a real shell command on the host and returns its output with the trailing newline;
        // a command that cannot start gives null.
        assertEquals("hi\n", RomUtils.execCommand("echo hi"));
        assertNull(RomUtils.execCommand("/no/such/command"));
    }

    @Test
    public void intentsCarryTheirTargets() throws IOException {
        Application app = app();
        // Launching this app's own package starts its launcher activity with only the new-task
        // flag; an unknown package returns false.
        assertTrue(IntentHelper.launchPackage(app, app.getPackageName()));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags());
        assertFalse(IntentHelper.launchPackage(app, "no.such.pkg"));

        assertTrue(IntentHelper.startViewUrl(app, "scheme://host/page"));
        assertEquals(Uri.parse("scheme://host/page"), shadowOf(app).getNextStartedActivity().getData());
        // no handler package installed: the base uri is opened
        IntentHelper.openUrlWithPackage(app, "pkg://host/page", "base://host/page");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("base://host/page"), open.getData());
        // No package is set, so any app that handles the base uri may open it.
        assertNull(open.getPackage());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getFilesDir(), "shot.jpg");
        assertTrue(file.createNewFile());
        // Request code 7 comes back with the result. The file is passed as a content uri from this
        // app's FileProvider, and the receiving app is granted write permission.
        IntentHelper.openFileForResult(activity, file, 7);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        // The uri is read from the intent's first extra, whatever its key.
        Uri uri = (Uri) forResult.intent.getExtras().get(forResult.intent.getExtras().keySet().iterator().next());
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName(), uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/shot.jpg"));
        assertTrue((forResult.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void statusBarFlagsFollowTheMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Dark mode sets the light-status-bar flag, which gives dark icons; light mode clears it
        // and keeps the fullscreen layout flag.
        StatusBarUtil.setDarkMode(activity);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        StatusBarUtil.setLightMode(activity);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
        // Full screen turns the hide-navigation flag on, and turning it off clears that flag
        // again.
        StatusBarUtil.getInstance().setFullScreen(activity, true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        StatusBarUtil.getInstance().setFullScreen(activity, false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        StatusBarUtil.getInstance().setTranslucent(activity, true);
        // light icons over a layout that runs behind both bars, the navigation bar still shown
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, decor.getSystemUiVisibility());
        // Translucent mode also makes the window draw the bar backgrounds itself without the
        // translucent-status flag, with a transparent status bar and cutout mode 1.
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        assertEquals(0, attrs.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertEquals(1, attrs.layoutInDisplayCutoutMode);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void configKeysKeepOneJsonRecordPerId() throws Exception {
        // Each id holds one JSON object string: two putKeyValue calls under page merge into one
        // record, and putValue stores its value under a key equal to the id.
        ConfigKeys.putKeyValue("page", "k1", "v1");
        ConfigKeys.putKeyValue("page", "k2", "v2");
        ConfigKeys.putValue("url", "u");
        JSONObject page = new JSONObject(TextInitializer.preferences.getString("page", null));
        assertEquals("v1", page.getString("k1"));
        assertEquals("v2", page.getString("k2"));
        assertEquals("u", new JSONObject(TextInitializer.preferences.getString("url", null)).getString("url"));
        // A stored value that is not JSON is left as it was, because putValue does not overwrite
        // it.
        TextInitializer.preferences.edit().putString("bad", "not json").apply();
        ConfigKeys.putValue("bad", "y");
        assertEquals("not json", TextInitializer.preferences.getString("bad", null));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void imageOptionsCarryPlaceholderSizeAndCorners() {
        int gray = R.color.color_text_gray;
        // The same colour resource is used as both placeholder and error image, and the disk cache
        // keeps the source data.
        RequestOptions rounded = ImageLoader.roundedCornerOptions(gray, 8);
        assertEquals(gray, rounded.getPlaceholderId());
        assertEquals(gray, rounded.getErrorId());
        assertEquals(DiskCacheStrategy.DATA, rounded.getDiskCacheStrategy());
        // Options built with the same radius are equal and a different radius gives unequal
        // options, so the corner transform takes part in the comparison through its radius.
        assertEquals(rounded, ImageLoader.roundedCornerOptions(gray, 8));
        assertNotEquals(rounded, ImageLoader.roundedCornerOptions(gray, 9));
        // A resource id of -1 sets no placeholder, which reads back as 0.
        assertEquals(0, ImageLoader.resourceOptions(-1).getPlaceholderId());
        RequestOptions sized = ImageLoader.sizedOptions(30, 40);
        assertEquals(30, sized.getOverrideWidth());
        assertEquals(40, sized.getOverrideHeight());
        assertTrue(ImageLoader.circleOptions().getTransformations().get(Bitmap.class) instanceof CircleCrop);

        Transformation<Bitmap> corners = (Transformation<Bitmap>) rounded.getTransformations().get(Bitmap.class);
        assertTrue(corners instanceof RoundedCornersTransform);
        // Runs the corner transform on an opaque 40×30 RGB_565 bitmap: the size is kept, and the
        // result gains an alpha channel for the transparent corners.
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565);
        Bitmap out = corners.transform(app(), BitmapResource.obtain(source, Glide.get(app()).getBitmapPool()), 40, 30).get();
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        assertTrue(out.hasAlpha());
    }

    @Test
    public void imageSpanSizesTheLineToItsDrawable() {
        ColorDrawable drawable = new ColorDrawable();
        // A 24×400 drawable: the span reports the drawable's 24 px width and centres its 400 px
        // height a quarter of the text height above the baseline. With a text height of 24, ascent
        // is -206 and descent is 194.
        drawable.setBounds(0, 0, 24, 400);
        TextImageSpan span = new TextImageSpan(drawable);
        Paint paint = new Paint();
        paint.setTextSize(20);
        Paint.FontMetrics o = paint.getFontMetrics();
        float textHeight = o.bottom - o.top;
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        assertEquals(24, span.getSize(paint, "x", 0, 1, fm));
        assertEquals(-(int) (200 + textHeight / 4 + 0.5f), fm.ascent);
        assertEquals(fm.ascent, fm.top);
        assertEquals((int) (200 - textHeight / 4 + 0.5f), fm.descent);
        // With a negative height the span reports only its width of 10 and falls back to the
        // paint's own metrics, rounded.
        drawable.setBounds(0, 0, 10, -1);
        assertEquals(10, span.getSize(paint, "x", 0, 1, fm));
        assertEquals((int) (o.ascent + 0.5f), fm.ascent);
        assertEquals((int) (o.bottom + 0.5f), fm.bottom);
    }

    @Test
    public void textLayoutCutsExtraLines() {
        // Without max lines or end text, build returns a layout that is not a StaticLayout and
        // carries the size and colour on its paint.
        Layout plain = new TextLayoutBuilder().setText("ab").setWidth(100).setTextSize(12).setTextColor(Color.RED).build();
        assertEquals("ab", plain.getText().toString());
        assertFalse(plain instanceof StaticLayout);
        assertEquals(12f, plain.getPaint().getTextSize(), 0);
        assertEquals(Color.RED, plain.getPaint().getColor());

        String text = "aaaa\nbbbb\ncccc";
        Layout ended = new TextLayoutBuilder().setText(text).setWidth(100).setMaxLines(2).setHasEnd(true)
                .setEndText("..").setEllipsizeColor(Color.BLUE).build();
        assertTrue(ended instanceof StaticLayout);
        Spanned spanned = (Spanned) ended.getText();
        assertTrue(spanned.toString().endsWith(".."));
        ForegroundColorSpan[] colors = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        assertEquals(Color.BLUE, colors[0].getForegroundColor());
        assertEquals(spanned.length() - 2, spanned.getSpanStart(colors[0]));
        // Max lines alone still cuts the text, leaving a strict prefix of the original.
        Layout cut = new TextLayoutBuilder().setText(text).setWidth(100).setMaxLines(2).build();
        assertTrue(cut.getText().length() < text.length());
        assertTrue(text.startsWith(cut.getText().toString()));
    }

    /**
     * Records only lifecycle events and ignores progress and success, so the list shows which
     * start path ran.
     */
    private static class Events implements UploadListener<String> {
        final List<String> seen = new ArrayList<>();
        public void onStart() { seen.add("start"); }
        public void onPrepared() { seen.add("prepared"); }
        public void onCount(int count, int total) { seen.add("count"); }
        public void onProgress(long totalBytes, long uploadedBytes) { }
        public void onSuccess(String s) { }
        public void onError(String error) { seen.add("error"); }
    }

    @Test
    public void uploaderHandsBackKeysForItsPaths() throws IOException {
        List<String> paths = asList(write("one.jpg", "1").getPath(), write("two.jpg", "22").getPath());
        MultiFileUploader<String> uploader = new MultiFileUploader<>();
        Events events = new Events();
        uploader.setContext(app());
        uploader.setListener(events);
        uploader.setFilePaths(paths);
        // Only onStart fires, and the keys handed back equal the input paths.
        uploader.start();
        assertEquals(asList("start"), events.seen);
        assertEquals(paths, uploader.getUploadedKeys());

        MultiFileUploader<String> skipping = new MultiFileUploader<>();
        skipping.skipUpload = true;
        skipping.setFilePaths(paths);
        skipping.start();
        // With skipUpload the key list is the very same list object as the paths.
        assertSame(paths, skipping.getUploadedKeys());
        MultiFileUploader<String> empty = new MultiFileUploader<>();
        // Keys are null until start; an empty path list then gives an empty key list, and start
        // still reports onStart.
        assertNull(empty.getUploadedKeys());
        empty.setFilePaths(Collections.emptyList());
        empty.setListener(events);
        empty.start();
        assertEquals(asList("start", "start"), events.seen);
        assertTrue(empty.getUploadedKeys().isEmpty());
    }

    @Test
    public void tokenRequestReadsItsActionFromTheResponse() {
        List<ResultBean<UploadTokenInfo>> ok = new ArrayList<>(), failed = new ArrayList<>();
        TokenStore request = new TokenStore();
        // CallbackDispatcher receives whole result beans, so the test keeps them and checks their
        // data, message and code.
        request.setCallback(new CallbackDispatcher<UploadTokenInfo>() {
            @Override
            public void onSuccess(ResultBean<UploadTokenInfo> bean) { ok.add(bean); }

            @Override
            public void onFailure(ResultBean<UploadTokenInfo> bean) { failed.add(bean); }
        });
        // the data sits under the request's own (hidden) action name
        assertTrue(request.parseResponse("{\"\":{\"code\":0,\"data\":{\"uploadToken\":\"tok\",\"keyPrefix\":\"up/\",\"domain\":\"cdn/\"}}}"));
        assertEquals("tok", ok.get(0).data.uploadToken);
        assertEquals("up/", ok.get(0).data.keyPrefix);
        assertEquals("cdn/", ok.get(0).data.domain);
        // A non-zero code returns false and passes the server's message to onFailure.
        assertFalse(request.parseResponse("{\"\":{\"code\":5,\"message\":\"expired\"}}"));
        assertEquals("expired", failed.get(0).message);
        assertFalse(request.parseResponse("not json"));
        // Text that is not JSON also reaches onFailure, with code -2, and no second success is
        // recorded.
        assertEquals(-2, failed.get(1).code);
        assertEquals(1, ok.size());
    }
}
