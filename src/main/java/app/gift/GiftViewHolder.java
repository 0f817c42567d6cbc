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
    private View itemView;

    public GiftViewHolder(View view, RecyclerView.Adapter adapter) {
        super(view, adapter);
        itemView = view;
    }

    private void onActionClick(View view) {
        if (data.isDefaultType()) {
            if (DownloadStore.getInstance().canDownloadMore()) {
                IntentHelper.copyToClipboard(context, ((GiftPackInfo) data).cardCode, true);
                ConfigKeys.putKeyValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), ((GiftPackInfo) data).cardCode);
                DownloadStore.getInstance().incrementCount();
                return;
            }
            ConfigKeys.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            App.showSearchDialog(context);
            return;
        }
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(((GiftPackInfo) data).type)) {
            UrlOpener.openUrlChooser(context, ((GiftPackInfo) data).cardCode);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(((GiftPackInfo) data).type)) {
            WebViewFragment.launch(context, ((GiftPackInfo) data).cardCode);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(((GiftPackInfo) data).type)) {
            GiftDetailFragment.open(context, ((GiftPackInfo) data).packId);
        }
    }

    private void onDetailClick(View view) {
        if (!TextUtils.isEmpty(((GiftPackInfo) data).type) && !StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(((GiftPackInfo) data).type) && !StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(((GiftPackInfo) data).type)) {
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(((GiftPackInfo) data).type)) {
                UrlOpener.openUrlChooser(context, ((GiftPackInfo) data).cardCode);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(((GiftPackInfo) data).type)) {
                WebViewFragment.launch(context, ((GiftPackInfo) data).cardCode);
            }
        } else {
            GiftDetailFragment.open(context, ((GiftPackInfo) data).packId);
        }
    }

    @Override
    public void bindData(GiftPackInfo giftPackInfo, int i) {
        boolean z;
        super.bindData(giftPackInfo, i);
        TextView textView = (TextView) itemView.findViewById(R.id.fragment_gift_item_copy);
        if (textView != null) {
            textView.setText(data.isDefaultType() ? R.string.text_copy_code : R.string.text_review);
            textView.setOnClickListener(v -> onActionClick(v));
        }
        TextView textView2 = (TextView) itemView.findViewById(R.id.fragment_gift_item_date);
        if (textView2 != null) {
            textView2.setText(DateFormatUtils.formatRelative(data.updateTimeMillis));
        }
        ((TextView) itemView.findViewById(R.id.fragment_gift_item_reward)).setText(data.name);
        TextView textView3 = (TextView) itemView.findViewById(R.id.fragment_gift_item_desc);
        if (textView3 != null) {
            if (TextUtils.isEmpty(data.description)) {
                textView3.setVisibility(8);
            } else {
                textView3.setText(data.description);
                textView3.setVisibility(0);
            }
        }
        ImageView imageView2 = (ImageView) itemView.findViewById(R.id.fragment_gift_item_img);
        boolean z2 = false;
        if (imageView2 != null) {
            GiftPackInfo info = (GiftPackInfo) data;
            if (info.staticPics == null || info.staticPics.size() <= 0) {
                imageView2.setVisibility(8);
                z = false;
            } else {
                ImageLoader.loadImageWithOptions(((GiftPackInfo) data).staticPics.get(0).url, imageView2, ImageLoader.roundedCornerOptions(R.drawable.shape_white_round_10, 10));
                imageView2.setVisibility(0);
                z = true;
            }
        } else {
            z = false;
        }
        TextView textView4 = (TextView) itemView.findViewById(R.id.fragment_gift_item_img_num);
        if (textView4 != null) {
            if (z) {
                textView4.setText(getString(R.string.text_img_num, Integer.valueOf(((GiftPackInfo) data).staticPics.size())));
                textView4.setVisibility(0);
            } else {
                textView4.setVisibility(8);
            }
        }
        TextView textView5 = (TextView) itemView.findViewById(R.id.fragment_gift_item_img_label);
        if (textView5 != null) {
            if (!TextUtils.isEmpty(data.note) && z) {
                z2 = true;
            }
            if (z2) {
                textView5.setText(data.note);
                textView5.setVisibility(0);
            } else {
                textView5.setVisibility(8);
            }
        }
        itemView.setOnClickListener(v -> onDetailClick(v));
    }
}
