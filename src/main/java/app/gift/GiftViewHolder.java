/*
 * Binds one gift pack row in a RecyclerView and routes taps on it. bindData fills the row's
 * optional views, hiding those that have no data, and wires two listeners. The action button
 * copies the card code for default-type packs while DownloadStore allows more, and otherwise shows
 * the search dialog. For other types it compares the type, ignoring case, with decoded constants
 * to choose a URL chooser, a web view or the detail screen. A tap on the whole row opens the
 * detail screen when the type is empty or matches either of two constants; other types may open a
 * link or do nothing.
 */
package app.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import app.device.UrlOpener;
import app.device.DateFormatUtils;
import app.device.IntentHelper;
import app.text.constants.ConfigKeys;
import app.tool.core.download.store.DownloadStore;
import app.image.glide.ImageLoader;
import app.gift.model.GiftPackInfo;
import app.gallery.GiftDetailFragment;
import app.module.base.fragment.web.WebViewFragment;
import app.ui.holder.BaseViewHolder;

public class GiftViewHolder extends BaseViewHolder<GiftPackInfo> {
    public GiftViewHolder(View view, RecyclerView.Adapter adapter) {
        super(view, adapter);
    }

    private void onActionClick(View view) {
        if (data.isDefaultType()) {
            if (DownloadStore.getInstance().canDownloadMore()) {
                // Copies the code, records it in ConfigKeys under decoded keys and counts it in
                // DownloadStore; the return skips the dialog branch.
                IntentHelper.copyToClipboard(context, data.cardCode, true);
                ConfigKeys.putKeyValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), data.cardCode);
                DownloadStore.getInstance().incrementCount();
                return;
            }
            // When no more copies are allowed, a decoded value is stored and the search dialog is
            // shown instead of copying.
            ConfigKeys.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            App.showSearchDialog(context);
            return;
        }
        // A type that matches none of the three constants makes the button do nothing.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.type)) {
            UrlOpener.openUrlChooser(context, data.cardCode);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.type)) {
            WebViewFragment.launch(context, data.cardCode);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.type)) {
            GiftDetailFragment.open(context, data.packId);
        }
    }

    private void onDetailClick(View view) {
        // TextUtils.isEmpty also covers null, so a pack without a type falls through to the detail
        // screen.
        if (!TextUtils.isEmpty(data.type) && !StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.type) && !StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.type)) {
            // Inside this branch, a type matching neither of these two constants leaves the tap
            // with no effect.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.type)) {
                UrlOpener.openUrlChooser(context, data.cardCode);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.type)) {
                WebViewFragment.launch(context, data.cardCode);
            }
        } else {
            GiftDetailFragment.open(context, data.packId);
        }
    }

    @Override
    public void bindData(GiftPackInfo giftPackInfo, int position) {
        boolean hasPictures;
        // Runs before any field is read, because the code below reads data and context from the
        // base holder rather than the parameter.
        super.bindData(giftPackInfo, position);
        TextView copyView = itemView.findViewById(R.id.fragment_gift_item_copy);
        if (copyView != null) {
            // The label follows the same isDefaultType test that onActionClick uses to choose
            // between copying and opening.
            copyView.setText(data.isDefaultType() ? R.string.text_copy_code : R.string.text_review);
            copyView.setOnClickListener(v -> onActionClick(v));
        }
        TextView dateView = itemView.findViewById(R.id.fragment_gift_item_date);
        if (dateView != null) {
            dateView.setText(DateFormatUtils.formatRelative(data.updateTimeMillis));
        }
        ((TextView) itemView.findViewById(R.id.fragment_gift_item_reward)).setText(data.name);
        TextView descView = itemView.findViewById(R.id.fragment_gift_item_desc);
        if (descView != null) {
            if (TextUtils.isEmpty(data.description)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setText(data.description);
                descView.setVisibility(View.VISIBLE);
            }
        }
        ImageView pictureView = itemView.findViewById(R.id.fragment_gift_item_img);
        boolean showLabel = false;
        if (pictureView != null) {
            // Only the first picture is loaded, with the rounded-corner options built from a
            // rounded drawable and 10.
            if (data.staticPics == null || data.staticPics.size() <= 0) {
                pictureView.setVisibility(View.GONE);
                hasPictures = false;
            } else {
                ImageLoader.loadImageWithOptions(data.staticPics.get(0).url, pictureView, ImageLoader.roundedCornerOptions(R.drawable.shape_white_round_10, 10));
                pictureView.setVisibility(View.VISIBLE);
                hasPictures = true;
            }
        } else {
            hasPictures = false;
        }
        // hasPictures is false whenever the image view is missing, so the count and label stay
        // hidden even when pictures exist.
        TextView pictureCountView = itemView.findViewById(R.id.fragment_gift_item_img_num);
        if (pictureCountView != null) {
            if (hasPictures) {
                // For example, three pictures pass 3 into the text_img_num format.
                pictureCountView.setText(getString(R.string.text_img_num, data.staticPics.size()));
                pictureCountView.setVisibility(View.VISIBLE);
            } else {
                pictureCountView.setVisibility(View.GONE);
            }
        }
        TextView pictureLabelView = itemView.findViewById(R.id.fragment_gift_item_img_label);
        if (pictureLabelView != null) {
            // The note is shown only when it is non-empty and a picture is shown.
            if (!TextUtils.isEmpty(data.note) && hasPictures) {
                showLabel = true;
            }
            if (showLabel) {
                pictureLabelView.setText(data.note);
                pictureLabelView.setVisibility(View.VISIBLE);
            } else {
                pictureLabelView.setVisibility(View.GONE);
            }
        }
        // Setting the listener on each bind replaces the one from the row's previous data, so a
        // recycled row acts on the current pack.
        itemView.setOnClickListener(v -> onDetailClick(v));
    }
}
