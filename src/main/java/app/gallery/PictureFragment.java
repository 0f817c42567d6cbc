/*
 * Pages through a list of GiftPackInfo pictures and shows a position counter. The static start
 * method puts the list, a start index and two more extras into an Intent for BaseActivity and
 * launches it with this fragment class. onViewCreated hands the pictures list to a PictureAdapter
 * on the ViewPager. initData then fills that list from the arguments and moves to the start index,
 * which needs viewPager to be set already. Page selection and onPageIdle keep the counter text and
 * currentPosition in step.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.core.common.StringDecoder;
import app.gallery.main.adapter.PictureAdapter;
import app.gift.model.GiftPackInfo;
import app.gallery.main.fragment.base.BaseFragment;
import app.navigation.ActivityLauncher;

public class PictureFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PictureAdapter.OnPictureClickListener {
    /**
     * The list is an ArrayList, so it can be put into the Intent as a Serializable extra. initData
     * reads it back with getSerializable.
     */
    public static void start(Context context, ArrayList<GiftPackInfo> list, int position) {
        Intent intent = new Intent();
        intent.setClass(context, BaseActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), list);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), position);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        ActivityLauncher.launchIntentWithClass(context, PictureFragment.class, intent);
    }


    private TextView indexText;
    private ViewPager viewPager;
    private PictureAdapter adapter;
    /**
     * The list is created empty at construction, so the adapter receives a non-null list even
     * before initData adds anything.
     */
    private List<GiftPackInfo> pictures = new ArrayList<>();
    private int currentPosition;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture;
    }

    @Override
    public String getPageName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        viewPager =  root.findViewById(R.id.layout_viewpager);
        indexText = root.findViewById(R.id.fragment_picture_index);
        adapter = new PictureAdapter(activity, pictures, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // A missing list leaves pictures empty, and the pager then has nothing to show.
        List<GiftPackInfo> list = (List<GiftPackInfo>) bundle.getSerializable(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if(list!=null) {
            this.pictures.addAll(list);
        }
        // A missing index defaults to 0, the first picture.
        currentPosition = bundle.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onReload() {
        refreshView();
    }

    /**
     * The counter is 1-based. For example, position 2 with 5 pictures passes 3 and 5 to the
     * decoded format string.
     */
    private void updateIndex(int position) {
        currentPosition = position;
        indexText.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), position+1, pictures.size()));
    }

    @Override
    public void onPageSelected(int position) {
        updateIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPictureClick(int position) {
    }

    @Override
    public void onPictureDismiss() {
    }

    /**
     * Redraws the counter from the stored position and refreshes the adapter, so pictures added in
     * initData are shown.
     */
    @Override
    public void onPageIdle() {
        super.onPageIdle();
        updateIndex(currentPosition);
        adapter.notifyDataSetChanged();
    }

}
