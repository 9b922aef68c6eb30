/*
 * Gives H5 pages a minimal floating title bar. One object serves as the injector, the title view
 * provider and the title view itself. setH5Page stores the page and inflates the layout from the
 * page root's context. The left button sends an "h5ToolbarBack" event to the page. getTitle
 * returns null and most setters do nothing, so the page can't change title text, colors or
 * visibility through this view.
 */
package com.ixnoria.cut.biz.tutorial.h52;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.router.app.H5Injector;
import com.ixnoria.cut.biz.tutorial.R;
import com.elnerex.mobile.h5api.annotation.H5Extension;
import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.provider.H5TitleViewProvider;
import com.elnerex.mobile.h5api.view.H5TitleView;

import java.util.List;

@H5Extension(events = {})
public class H5TitleBarInjector implements H5Injector<H5TitleViewProvider>,
        H5TitleViewProvider, H5TitleView {

    // The views stay null until setH5Page has run. Until then getContentView and getMenuView
    // return null and setLeftButtonIcon cannot update the button.
    private View contentView;
    private ImageView leftButton;
    private ImageView menuButton;
    private H5Page h5Page;

    private void initViews(Context context) {
        // Inflating against a throwaway FrameLayout with attachToRoot set to false keeps the
        // layout's root params without attaching the view anywhere.
        contentView = LayoutInflater.from(context).inflate(R.layout.h5title_float_layout, new FrameLayout(context), false);
        leftButton = contentView.findViewById(R.id.leftBtn);
        menuButton = contentView.findViewById(R.id.menu);
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener<View>() {
            @Override
            public void onClick(View v) {
                // The page is set together with these views in setH5Page, and this check skips the
                // event if no page is held.
                if(h5Page != null){
                    h5Page.sendEvent("h5ToolbarBack", null);
                }
            }
        }, leftButton);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public View getMenuView() {
        return menuButton;
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public void setBackgroundAlpha(int alpha) {

    }

    @Override
    public void setCustomContainer(LinearLayout linearLayout) {

    }

    @Override
    public void setOptionIcon(Bitmap bitmap) {

    }

    @Override
    public void setLeftButtonIcon(Bitmap bitmap) {
        // a recycled bitmap can no longer be drawn
        if(bitmap != null && bitmap.isRecycled()){
            return;
        }
        // A null bitmap gets past the check above and clears the button's image.
        leftButton.setImageBitmap(bitmap);
    }

    @Override
    public void setIconColor(int color) {

    }

    @Override
    public void setSubTitleColor(int color) {

    }

    @Override
    public void setH5Page(H5Page h5Page) {
        this.h5Page = h5Page;
        // h5Page must not be null, because its root view supplies the context. Each call inflates
        // a new layout and replaces any views built before.
        initViews(h5Page.getRootView().getContext());
    }

    @Override
    public void setTitleColor(int color) {

    }

    @Override
    public void setScrollY(int scrollY) {

    }

    @Override
    public void setOptionText(String text) {
    }

    @Override
    public void setBackText(String text) {
    }

    @Override
    public void setSubTitle(String subTitle) {

    }

    @Override
    public void setBackButtonHidden(boolean hide) {
    }

    @Override
    public void setMenuButtonHidden(boolean hide) {
    }

    @Override
    public void setTitleHidden(boolean hide) {

    }

    @Override
    public void setHasNmpTop(boolean hasNMPTop) {

    }

    @Override
    public void inject(List<H5TitleViewProvider> injectorList) {
        injectorList.add(this);
    }

    @Override
    public Class<H5TitleViewProvider> getInjectorClass() {
        return H5TitleViewProvider.class;
    }

    @Override
    public H5TitleView getTitleView() {
        // Returns itself, since this class also implements H5TitleView.
        return this;
    }
}
