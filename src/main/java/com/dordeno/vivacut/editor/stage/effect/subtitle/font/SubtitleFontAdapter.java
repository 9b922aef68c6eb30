package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEventReporter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.jallarix.sdk.utils.FileUtils;

import java.util.List;

public class SubtitleFontAdapter extends RecyclerItem<QETemplateInfo> {
    private FontItemListener itemListener;
    /**
     * Set from getData() on every bind so the icon load and download callbacks, which run after
     * the bind returns, read the bound template.
     */
    private QETemplateInfo templateInfo;
    /**
     * Views from the latest downloadable-cell bind; the Glide and download callbacks write to
     * whatever these fields hold when they fire.
     */
    private ImageView downloadFlagView, fontImage, loadingImage;
    private View loadingLayout;
    /**
     * Hashed from downUrl; it is both the name checked for an existing font file and the file name
     * the download writes, so the two stay in step.
     */
    private String hashedFileName;
    /**
     * Chooses the click path (apply or download) and the icon tint; set on bind from the file
     * check and set to true when a download completes.
     */
    private boolean downloaded;
    /**
     * Survives rebinds: while true the loading layout is shown again on bind and clicks on the
     * cell are ignored; cleared when the download succeeds or fails.
     */
    private boolean isLoading;
    private FontItemType itemType = FontItemType.DEFAULT;

    /**
     * Each type selects a layout, a span size and a bind path; the three-argument constructor
     * leaves DEFAULT.
     */
    public enum FontItemType {
        /**
         * 默认字体
         * 本地字体
         * 授权说明
         * 本地字体的说明
         */
        DEFAULT,LOCAL,COPYRIGHT,LOCAL_DESC
    }

    public SubtitleFontAdapter(Context context, QETemplateInfo templateInfo, FontItemListener itemListener) {
        super(context, templateInfo);
        this.itemListener = itemListener;
    }

    public SubtitleFontAdapter(Context context, QETemplateInfo templateInfo, FontItemListener itemListener,FontItemType itemType) {
        this(context, templateInfo, itemListener);
        this.itemType = itemType;
    }

    /**
     * DEFAULT and LOCAL keep the standard font cell; only the two description types get their own
     * layouts.
     */
    @Override
    protected int getLayoutId() {
        int layoutId = R.layout.editor_effect_subtitle_font_item;
        switch (itemType){
            case LOCAL_DESC:
                layoutId = R.layout.editor_subtitle_font_item_local_desc;
                break;
            case COPYRIGHT:
                layoutId = R.layout.editor_effect_subtitle_font_item_desc;
                break;

        }
        return layoutId;
    }

    /**
     * The two description types take 2 spans so they fill a wider row, while font cells keep 1.
     */
    @Override
    protected int getSpanSize() {
        int spanSize = 1;
        switch (itemType){
            case LOCAL_DESC:
            case COPYRIGHT:
                spanSize = 2;
                break;
            case DEFAULT:
            case LOCAL:
                break;
        }
        return spanSize;
    }

    @Override
    protected void onBindItem(BaseHolder baseHolder, int position) {
        templateInfo = getData();
        if(itemType == FontItemType.COPYRIGHT) {
            TextView copyRight = baseHolder.findViewById(R.id.tv_copyright);
            copyRight.setText(templateInfo.introFromTemplate);
            return;
        }
        if(itemType == FontItemType.LOCAL_DESC){
            TextView content = baseHolder.findViewById(R.id.font_desc_content);
            TextView tvPath = baseHolder.findViewById(R.id.font_desc_path);
            // The two extensions are passed as format arguments into the tip string, naming the
            // font file types it describes.
            content.setText(AppHolder.getApplication().getString(R.string.ve_editor_custom_font_tip_content, ".ttf", ".otf"));
            // A long press copies the displayed, shortened path rather than FONT_DIR itself.
            tvPath.setOnLongClickListener(new FontDescLongClickListener(this, tvPath));
            // Every occurrence of the sdcard path inside FONT_DIR is replaced by /Sdcard/ for
            // display.
            tvPath.setText(FontPanel.FONT_DIR.replace(StorageInfoManager.getInstance().getSdcardPath(),"/Sdcard/"));
            return;
        }

        TextView fontName = baseHolder.findViewById(R.id.tv_font_item_name);
        downloadFlagView = baseHolder.findViewById(R.id.iv_font_download_flag);
        fontImage = baseHolder.findViewById(R.id.iv_font_item);
        View fontNameLayout = baseHolder.findViewById(R.id.font_name_layout);
        View root = baseHolder.findViewById(R.id.font_item);

        // Only non-LOCAL cells after position 0 are downloadable image cells; position 0 of a
        // non-LOCAL list and every LOCAL cell go to the name branch below.
        if (itemType != FontItemType.LOCAL && position != 0) {
            baseHolder.findViewById(R.id.iv_left).setVisibility(View.GONE);
            fontName.setVisibility(View.GONE);
            fontImage.setVisibility(View.VISIBLE);

            // The selection id of a downloadable font is the local path of its hashed file, not
            // its URL, so the host compares against that path.
            hashedFileName = LocalFontLoader.toHashedFileName(templateInfo.downUrl);
            boolean alreadySelected = itemListener != null && itemListener.isSelected(LocalFontLoader.getFontPath(hashedFileName), position);

            // The download flag shows only while the font file is absent.
            downloaded = isFontDownloaded(hashedFileName);
            downloadFlagView.setVisibility(downloaded ? View.GONE : View.VISIBLE);

            loadingImage = baseHolder.findViewById(R.id.font_loading_img);
            loadingLayout = baseHolder.findViewById(R.id.loading_layout);
            // Brings the loading layout back if a download started from an earlier bind is still
            // running.
            loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);

            if (alreadySelected) {
                fontNameLayout.setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), R.drawable.editor_shape_font_focus_bg));
            } else {
                fontNameLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            }

            // Must run after downloaded is set, because the Glide callback picks the tint from
            // that field.
            loadFontIcon();

            // alreadySelected is captured at bind time, so the handler keeps that selection state
            // until the cell is rebound.
            ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
                @Override
                public void onClick(Object o) {
                    // ClickThrottle hands over an Object; it is cast to View and routed to the
                    // overload below.
                    onClick((View) o);
                }

                public void onClick(View view) {
                    if (alreadySelected || isLoading) return;

                    // onItemClick is reported for each accepted click, before the font is applied
                    // or a download starts.
                    if (itemListener != null) {
                        itemListener.onItemClick(position);
                    }

                    // Example: a font whose file exists is applied at once by its local path and
                    // reported; one without the file goes to the download path if the network is
                    // up, or shows a toast if not.
                    if (downloaded && itemListener != null) {
                        itemListener.onFontClick(LocalFontLoader.getFontPath(hashedFileName), position, itemType);
                        SubtitleEventReporter.reportFontClick(templateInfo.titleFromTemplate);
                    } else {
                        // Prevents a second download while the loading layout is visible.
                        if (loadingLayout.getVisibility() == View.VISIBLE) return;
                        if (NetworkUtils.isNetworkAvailable(false)) {
                            startDownload(position);
                        } else {
                            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }, root);
            HoverUtils.setHoverCursor(root);
        } else {
            // A title wins; otherwise a non-LOCAL cell, which here can only be position 0, falls
            // back to the default-font name.
            if (templateInfo != null && !TextUtils.isEmpty(templateInfo.titleFromTemplate)) {
                fontName.setText(templateInfo.titleFromTemplate);
            }else if(itemType != FontItemType.LOCAL){
                fontName.setText(AppHolder.getApplication().getResources().getString(R.string.ve_subtitle_font_default_name));
            }

            fontName.setVisibility(View.VISIBLE);
            downloadFlagView.setVisibility(View.GONE);
            fontImage.setVisibility(View.GONE);

            // Name cells are queried by downUrl, or by an empty id when downUrl is missing.
            String fontId = (templateInfo != null && !TextUtils.isEmpty(templateInfo.downUrl))
                    ? templateInfo.downUrl : "";

            boolean alreadySelected = itemListener != null && itemListener.isSelected(fontId, position);
            // Position 0 of a non-LOCAL list reports an empty id for the default font; every other
            // name cell reports its downUrl.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alreadySelected) return;
                    itemListener.onFontClick(
                            position == 0 && itemType != FontItemType.LOCAL ? "" : templateInfo.downUrl,
                            position,
                            itemType
                    );
                }
            });
            baseHolder.findViewById(R.id.iv_left).setVisibility(View.GONE);
            if (alreadySelected) {
                fontNameLayout.setBackground(getContext().getResources().getDrawable(R.drawable.editor_shape_font_focus_bg));
            } else {
                fontNameLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * Copies the text currently shown in tvPath as plain text, shows a confirmation toast and
     * returns true so the long press counts as handled.
     */
    boolean copyTextToClipboard(TextView tvPath, View v) {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("label", tvPath.getText()));
        ToastUtils.showBottomResToast(getContext(), R.string.ve_editor_duplicate_sucess);
        return true;
    }

    private void loadFontIcon() {
        // Glide refuses to start a load for a destroyed activity, so the icon load is skipped when
        // the activity is gone.
        if (getActivity() == null || getActivity().isDestroyed()) return;
        com.bumptech.glide.Glide.with(getActivity())
                .load(templateInfo.iconFromTemplate)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        // Downloaded fonts get a white silhouette and the rest a color_5d5d5d one;
                        // the tint is read when the image arrives, not when the load starts.
                        if (downloaded) {
                            fontImage.setImageBitmap(toMaskedBitmap(resource, ContextCompat.getColor(AppHolder.getApplication(), R.color.white)));
                        } else {
                            fontImage.setImageBitmap(toMaskedBitmap(resource, ContextCompat.getColor(AppHolder.getApplication(), R.color.color_5d5d5d)));
                        }
                    }
                });
    }

    /**
     * Payloads are not inspected; any partial update rebinds the whole cell.
     */
    @Override
    protected void onBindItemWithPayloads(BaseHolder holder, int position, List<Object> payloads) {
        onBindItem(holder, position);
    }

    /**
     * True when a file exists at the local font path built from the hashed name.
     */
    private boolean isFontDownloaded(String fontName) {
        return FileUtils.isFileExisted(LocalFontLoader.getFontPath(fontName));
    }

    /**
     * Requires a BitmapDrawable; any other drawable type fails the cast with a ClassCastException.
     */
    private Bitmap toMaskedBitmap(Drawable drawable, int color) {
        return applyColorMask(((BitmapDrawable) drawable).getBitmap(), color);
    }

    /**
     * Turns a bitmap into a single-color silhouette: the canvas is filled with color, then the
     * source is drawn with DST_IN, which keeps the fill only where the source has alpha and scales
     * it by that alpha. With an opaque color, a transparent source pixel stays transparent, an
     * opaque one becomes the color, and one at alpha 128 becomes the color at about half alpha. A
     * null bitmap returns null.
     */
    public static Bitmap applyColorMask(Bitmap ori_bitmap, int color) {
        // 除去透明部分
        if (ori_bitmap == null) {
            return null;
        }
        int width = ori_bitmap.getWidth();
        int height = ori_bitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(ori_bitmap, 0.0f, 0.0f, paint);

        // A scale of 1 on both axes keeps the result at width by height.
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, 1.0f); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Reads hashedFileName and the view fields set by the latest bind, so it only works after
     * onBindItem. Without a permission-dialog component nothing happens, and a denied permission
     * leaves the cell as it was.
     */
    private void startDownload(int pos) {
        IPermissionDialog component = ComponentManager.getComponent(IPermissionDialog.class);
        if (component != null) {
            component.checkPermission(getActivity(), new PermissionCallback() {
                @Override
                public void onGrant() {
                    // The activity may have ended while the permission dialog was open, and the
                    // Glide call below needs it alive.
                    if (getActivity() == null || getActivity().isDestroyed()) return;
                    downloadFlagView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(getActivity())
                            .load(R.drawable.editor_icon_font_downloading)
                            .into(loadingImage);
                    // Set before the request starts so a rebind or click during the download sees
                    // the loading state.
                    isLoading = true;
                    // Saves into the font directory under the hashed name, the same path
                    // isFontDownloaded checks; the request is tagged with the item position as a
                    // string.
                    com.androidnetworking.AndroidNetworking.download(
                                    templateInfo.downUrl, LocalFontLoader.getDirPath(), hashedFileName)
                            .setTag("" + pos)
                            .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                            .build()
                            .setDownloadProgressListener(new com.androidnetworking.interfaces.DownloadProgressListener() {
                                // Progress is ignored; the loading layout only shows that a
                                // download is running.
                                @Override
                                public void onProgress(long bytesRead, long totalBytes) {

                                }
                            })
                            .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // Set first so the icon reload below picks the white tint.
                                    downloaded = true;
                                    // Applies the font only if this item is the host's selected
                                    // position when the download ends; otherwise it just redraws
                                    // the icon in the downloaded tint.
                                    if (pos == itemListener.getSelectedPosition()) {
                                        itemListener.onFontClick(LocalFontLoader.getFontPath(hashedFileName), pos, itemType);
                                    } else {
                                        loadFontIcon();
                                    }
                                    loadingLayout.setVisibility(View.GONE);
                                    isLoading = false;
                                }

                                @Override
                                public void onError(com.androidnetworking.error.ANError o) {
                                    // On this path the loading state is reset, the download flag
                                    // is shown again and "downloaded" stays false.
                                    loadingLayout.setVisibility(View.GONE);
                                    downloadFlagView.setVisibility(View.VISIBLE);
                                    isLoading = false;
                                    ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
                                }
                            });
                    // The download event is reported once the request is started, before it
                    // completes or fails.
                    SubtitleEventReporter.reportFontDownload(templateInfo.titleFromTemplate);
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    public FontItemType getItemType() {
        return itemType;
    }
}
