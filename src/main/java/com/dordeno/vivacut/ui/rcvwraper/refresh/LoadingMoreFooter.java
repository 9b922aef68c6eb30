/*
 * Load-more footer that inflates a layout holding a hint text and a loading image and switches
 * them by state. State 0 shows the loading image with the text hidden, 1 hides the whole footer,
 * and 2 shows the no-more hint in place of the image. Any other value only runs the base class's
 * setState.
 */
package com.dordeno.vivacut.ui.rcvwraper.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.vivacut.ui.R;

public class LoadingMoreFooter extends BaseMoreFooter {

    private TextView mText;
    private ImageView loadingImage;

    public LoadingMoreFooter(Context context) {
        super(context);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();

        // The inflated layout is added as a child here, so R.id.no_more and R.id.loading_img must
        // exist in it.
        View loadingFooterLayout = LayoutInflater.from(getContext()).inflate(R.layout.loading_more_layout, null);
        mText = (TextView) loadingFooterLayout.findViewById(R.id.no_more);
        loadingImage = (ImageView) loadingFooterLayout.findViewById(R.id.loading_img);

        addView(loadingFooterLayout);
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        switch (state) {
            case 0:
                mText.setText(loadingHint);
                // INVISIBLE rather than GONE keeps the text's space, so the footer keeps its
                // height between states 0 and 2.
                mText.setVisibility(View.INVISIBLE);
                loadingImage.setVisibility(View.VISIBLE);
                setVisibility(VISIBLE);
                ImageLoaderUtils.loadImage(R.drawable.loading_icon_2, loadingImage);
                break;
            case 1:
                setVisibility(View.GONE);
                break;
            case 2:
                mText.setText(noMoreHint);
                mText.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.INVISIBLE);
                setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void setProgressStyle(int style) {
    }
}
