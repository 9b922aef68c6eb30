/*
 * A RecyclerView adapter that shows template items as tiles, each inflated from the layout id
 * given to the constructor. A full bind picks one of three looks for the same views from the
 * item's mode: a "none" entry with a default icon, a local template whose cover comes from its
 * file, or any other template whose icon is loaded from its info. A TemplateListener set by the
 * caller answers the selected, VIP-icon and unlock queries and receives clicks; with no listener
 * every flag reads false and clicks go nowhere. Partial binds carry download updates as
 * TemplateDownloadState or Boolean payloads and touch only the selection, unlock, loading,
 * progress and download views. setDataList swaps the whole list and rebinds, and the two index
 * lookups find a row by file path or template code.
 */
package com.dordeno.vivacut.editor.widget.template.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.Transformation;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateMode;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.thumbnail.model.CoverImageModel;
import com.dordeno.vivacut.editor.util.FilePathValidator;
import com.dordeno.vivacut.editor.util.ImageLoaderUtils;
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.jallarix.sdk.template.TemplateUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateAdapter
  extends RecyclerView.Adapter
{
  private TemplateListener listener;
  private final Context context;
  /**
   * Layout inflated for every row; it must contain every view id TemplateHolder looks up, or its
   * casts and later calls fail.
   */
  private final int layoutResId;
  private final LayoutInflater layoutInflater;
  /**
   * Returned as-is by getDataList, so callers that change it must also call a notify method
   * themselves.
   */
  private ArrayList<TemplateItem> dataList;
  private final int cornerRadius;
  private final int smallSpacing;
  private final int largeSpacing;
  /**
   * Rounds only the top corners, by the 2dp cornerRadius with no margin, and is shared by the
   * local-cover and remote-icon loads.
   */
  private final RoundedCornersTransformation cornerTransform;
  
  public TemplateAdapter(Context paramContext, int paramInt)
  {
    context = paramContext;
    layoutResId = paramInt;
    layoutInflater = LayoutInflater.from(paramContext);
    dataList = new ArrayList<>();
    cornerRadius = DensityUtils.dipToPx(2.0F);
    smallSpacing = DensityUtils.dipToPx(8.0F);
    largeSpacing = DensityUtils.dipToPx(16.0F);
    cornerTransform = new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    bindHolder((TemplateHolder) holder, position);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads)
  {
    bindHolderWithPayloads((TemplateHolder) holder, position, payloads);
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return createHolder(parent, viewType);
  }
  
  public final ArrayList<TemplateItem> getDataList()
  {
    return dataList;
  }
  
  public final void setListener(TemplateListener paramTemplateListener)
  {
    listener = paramTemplateListener;
  }
  
  public final TemplateListener getListener()
  {
    return listener;
  }
  
  public TemplateHolder createHolder(ViewGroup parent, int viewType)
  {
    View view = layoutInflater.inflate(layoutResId, parent, false);
    return new TemplateHolder(view);
  }
  
  /**
   * Resets every view of the holder, because holders are recycled and may still show the state of
   * another item.
   */
  public void bindHolder(TemplateHolder holder, final int position)
  {
    List<TemplateItem> list;
    // A position at or beyond the list size yields no item, so the bind returns early and the
    // holder keeps its old content.
    if (dataList.size() > position) {
      list = dataList;
    } else {
      list = null;
    }
    final TemplateItem item = list == null ? null : list.get(position);
    if (item == null) {
      return;
    }
    TemplateListener currentListener = listener;
    boolean selected;
    if (currentListener != null) {
      selected = currentListener.isSelected(item);
    } else {
      selected = false;
    }
    if (item.getMode() == TemplateMode.None)
    {
      // 8 is View.GONE and 0 is View.VISIBLE; the three branches differ mainly in which icons they
      // show.
      holder.getDownloadIcon().setVisibility(8);
      holder.getCoverImage().setVisibility(8);
      holder.getUnlockIcon().setVisibility(8);
      holder.getVipIcon().setVisibility(8);
      holder.getDefaultIcon().setVisibility(0);
      // The selected state swaps the default icon's drawable instead of relying only on the
      // selected background.
      holder.getDefaultIcon().setImageResource(selected ? R.drawable.editor_icon_tool_item_none : R.drawable.editor_icon_tool_item_default);
      XytInfo xytInfo = item.getXytInfo();
      holder.getNameText().setText(resolveTitle(xytInfo != null ? xytInfo.title : null));
    }
    else if (item.getMode() == TemplateMode.Local)
    {
      XytInfo xytInfo = item.getXytInfo();
      // A local item must have XytInfo, since its title, id and file path are read without a null
      // check.
      holder.getNameText().setText(resolveTitle(xytInfo.title));
      TemplateListener vipListener = listener;
      boolean vip;
      if (vipListener != null) {
        // The VIP icon follows the listener's isDownloaded answer for the template's hex id.
        vip = vipListener.isDownloaded(xytInfo.ttidHexStr);
      } else {
        vip = false;
      }
      holder.getVipIcon().setVisibility(vip ? 0 : 8);
      TemplateListener unlockListener = listener;
      boolean unlockable;
      if (unlockListener != null) {
        unlockable = unlockListener.isUnlockable(xytInfo.ttidHexStr);
      } else {
        unlockable = false;
      }
      holder.getUnlockIcon().setVisibility(unlockable ? 0 : 8);
      holder.getDefaultIcon().setVisibility(8);
      holder.getCoverImage().setVisibility(0);
      loadLoadingIcon(holder.getLoadingIcon());
      holder.getDownloadIcon().setVisibility(FilePathValidator.isMissingFile(item.getXytInfo()) ? 0 : 8);
      // For templateType 3 a fixed placeholder drawable is shown instead of decoding a cover from
      // filePath.
      if (xytInfo.templateType == 3) {
        ImageLoader.loadImage(R.drawable.editor_tool_common_placeholder_nrm, holder.getCoverImage());
      } else {
        // The cover is requested at 68dp by 68dp from the template file and rounded by
        // cornerTransform.
        CoverImageModel model = new CoverImageModel(xytInfo.filePath, DimenUtils.dpToPx(68.0F), DimenUtils.dpToPx(68.0F));
        Glide.with(context).load(model).apply(new RequestOptions().transform((Transformation) cornerTransform)).into(holder.getCoverImage());
      }
    }
    else
    {
      // Items in any other mode are keyed by QETemplateInfo: its templateCode drives the icon
      // queries and iconFromTemplate supplies the image.
      QETemplateInfo templateInfo = item.getTemplateInfo();
      holder.getNameText().setText(templateInfo.titleFromTemplate);
      TemplateListener vipListener = listener;
      boolean vip;
      if (vipListener != null) {
        vip = vipListener.isDownloaded(templateInfo.templateCode);
      } else {
        vip = false;
      }
      holder.getVipIcon().setVisibility(vip ? 0 : 8);
      TemplateListener unlockListener = listener;
      boolean unlockable;
      if (unlockListener != null) {
        unlockable = unlockListener.isUnlockable(templateInfo.templateCode);
      } else {
        unlockable = false;
      }
      holder.getUnlockIcon().setVisibility(unlockable ? 0 : 8);
      holder.getDefaultIcon().setVisibility(8);
      holder.getCoverImage().setVisibility(0);
      loadLoadingIcon(holder.getLoadingIcon());
      holder.getDownloadIcon().setVisibility(FilePathValidator.isMissingFile(item.getXytInfo()) ? 0 : 8);
      ImageLoaderUtils.Companion imageLoader = ImageLoaderUtils.INSTANCE;
      imageLoader.loadImageWithTransformation(templateInfo.iconFromTemplate, holder.getCoverImage(), (Transformation) cornerTransform);
    }
    // Loading and progress start hidden on a full bind; only payload binds through bindPayloads
    // show them again.
    holder.getSelectedBackground().setVisibility(selected ? 0 : 8);
    holder.getLoadingIcon().setVisibility(8);
    holder.getProgressText().setVisibility(8);
    // Clicks on the row root go through ClickThrottle, so fast repeated taps are limited before
    // reaching the listener.
    ClickThrottle.throttleClicks(new ClickThrottle.Callback()
    {
      @Override
      public void call(Object o)
      {
        onClick((View) o);
      }
      
      public final void onClick(View view)
      {
        TemplateListener selectionListener = TemplateAdapter.this.getListener();
        // Clicking the already selected item does nothing
        if (selectionListener != null ? !selectionListener.isSelected(item) : true)
        {
          // The position reported is the one captured at bind time, not a fresh adapter position.
          TemplateListener clickListener = TemplateAdapter.this.getListener();
          if (clickListener != null) {
            clickListener.onItemClick(position, item);
          }
        }
      }
    }, new View[] { holder.getItemRootView() });
    HoverUtils.setHoverCursor(holder.getItemRootView());
  }
  
  // Picks the title for the current locale from a JSON map of language ids to titles
  private final String resolveTitle(String title)
  {
    // Null or empty titles fall back to the localized empty-title string without parsing.
    if (title == null || title.length() == 0) {
      return context.getString(R.string.ve_template_empty_title);
    }
    String result;
    try
    {
      Resources resources = context.getResources();
      String languageId = String.valueOf(TemplateUtils.getLanguageCode(resources.getConfiguration().locale));
      // The title is read as JSON keyed by the language code of the current locale; a missing key
      // gives optString's default, not the empty-title string. Text that is not JSON throws
      // JSONException and falls back below.
      result = new JSONObject(title).optString(languageId);
    }
    catch (JSONException e)
    {
      result = context.getString(R.string.ve_template_empty_title);
    }
    return result;
  }
  
  @Override
  public int getItemCount()
  {
    return dataList.size();
  }
  
  /**
   * Replaces the reference rather than copying, then forces every visible row to rebind.
   */
  public final void setDataList(ArrayList<TemplateItem> list)
  {
    dataList = list;
    notifyDataSetChanged();
  }
  
  public void bindHolderWithPayloads(TemplateHolder holder, int position, List<Object> payloads)
  {
    // A full bind runs first; the empty states list then makes bindPayloads return at once.
    if (payloads.isEmpty()) {
      bindHolder(holder, position);
    }
    ArrayList<TemplateDownloadState> states = new ArrayList<>();
    for (Object payload : payloads)
    {
      if (payload instanceof TemplateDownloadState) {
        states.add((TemplateDownloadState) payload);
      }
      // A Boolean payload is wrapped with the current item's download URL, so it is matched
      // against the same item in bindPayloads.
      if (payload instanceof Boolean)
      {
        TemplateItem item = CollectionsKt.getOrNull(dataList, position);
        if (item != null)
        {
          QETemplateInfo templateInfo = item.getTemplateInfo();
          states.add(new TemplateDownloadState(templateInfo != null ? templateInfo.downUrl : null, ((Boolean) payload).booleanValue()));
        }
      }
    }
    bindPayloads(holder, position, states);
  }
  
  // Applies the last download state of the payloads to the holder
  private final void bindPayloads(TemplateHolder holder, int position, ArrayList<TemplateDownloadState> states)
  {
    if (states.isEmpty()) {
      return;
    }
    String downUrl = null;
    boolean failed = false;
    boolean selected = false;
    boolean unlocked = false;
    boolean downloading = false;
    int progress = 0;
    // Each field is overwritten, so with payloads [downloading 30%, downloading 60%] the row shows
    // 60%.
    for (TemplateDownloadState state : states)
    {
      selected = state.isSelected();
      downloading = state.isDownloading();
      progress = state.getProgress();
      unlocked = state.isDownloaded();
      failed = state.isDownloadFailed();
      downUrl = state.getTemplateUrl();
    }
    // A failed download clears selection and progress and shows the download icon, even before the
    // row's item is checked.
    if (failed)
    {
      holder.getSelectedBackground().setVisibility(8);
      holder.getLoadingIcon().setVisibility(8);
      holder.getProgressText().setVisibility(8);
      holder.getDownloadIcon().setVisibility(0);
      return;
    }
    List<TemplateItem> list;
    if (dataList.size() > position) {
      list = dataList;
    } else {
      list = null;
    }
    TemplateItem item = list == null ? null : list.get(position);
    if (item == null) {
      return;
    }
    holder.getSelectedBackground().setVisibility(selected ? 0 : 8);
    if (unlocked) {
      // Unlock is only ever hidden here, never shown; a full bind restores it from the listener.
      holder.getUnlockIcon().setVisibility(8);
    }
    // If the state's URL is absent or belongs to another item and this item has progress 0, the
    // row returns to its idle look, with the download icon shown only when the template file is
    // missing. If the URLs differ but the item's progress is not 0, nothing below changes.
    if ((downUrl == null || !Intrinsics.areEqual(downUrl, item.getTemplateInfo() != null ? item.getTemplateInfo().downUrl : null)) && item.getProgress() == 0)
    {
      holder.getLoadingIcon().setVisibility(8);
      holder.getProgressText().setVisibility(8);
      holder.getDownloadIcon().setVisibility(FilePathValidator.isMissingFile(item.getXytInfo()) ? 0 : 8);
      return;
    }
    QETemplateInfo templateInfo = item.getTemplateInfo();
    if (Intrinsics.areEqual(downUrl, templateInfo != null ? templateInfo.downUrl : null))
    {
      // The gate uses the item's own progress, but the text shows the state's: an item at 40 with
      // a state saying 45 shows "45%", while an item at 100 hides the indicator.
      if (downloading && item.getProgress() != 100)
      {
        // The visibility is only set when the icon is gone, so a running loading animation is not
        // set again on every progress update.
        if (holder.getLoadingIcon().getVisibility() == 8) {
          holder.getLoadingIcon().setVisibility(0);
        }
        holder.getProgressText().setVisibility(0);
        holder.getProgressText().setText(progress + "%");
      }
      else
      {
        holder.getLoadingIcon().setVisibility(8);
        holder.getProgressText().setVisibility(8);
      }
      // Once the URL matches, the download icon is hidden whether the download is running or
      // finished.
      holder.getDownloadIcon().setVisibility(8);
    }
  }
  
  private final void loadLoadingIcon(ImageView paramImageView)
  {
    // The WebpStartListener starts the drawable if it decodes as animated WebP.
    Glide.with(context).load(Integer.valueOf(R.drawable.loading_icon)).listener(new WebpStartListener()).into(paramImageView);
  }
  
  /**
   * Returns the first row whose XytInfo file path equals templatePath, or -1; rows without XytInfo
   * are skipped.
   */
  public final int indexOfFilePath(String templatePath)
  {
    int size = dataList.size();
    for (int index = 0; index < size; index++)
    {
      XytInfo xytInfo = dataList.get(index).getXytInfo();
      if (xytInfo != null)
      {
        String filePath = xytInfo.filePath;
        if (templatePath.contentEquals(filePath)) {
          return index;
        }
      }
    }
    return -1;
  }
  
  /**
   * Returns the first row whose template code equals templateCode, or -1; every row is expected to
   * have a QETemplateInfo.
   */
  public final int indexOfTemplateCode(String templateCode)
  {
    int size = dataList.size();
    for (int index = 0; index < size; index++)
    {
      String itemTemplateCode = dataList.get(index).getTemplateInfo().templateCode;
      if ((itemTemplateCode != null) && (templateCode.contentEquals(itemTemplateCode))) {
        return index;
      }
    }
    return -1;
  }
  
  /**
   * Looks up each child view once when the holder is created, so binding reads fields instead of
   * calling findViewById on every bind.
   */
  public static final class TemplateHolder
    extends RecyclerView.ViewHolder
  {
    private final View view;
    private final RelativeLayout itemRootView;
    private final ImageView defaultIcon;
    private final ImageView coverImage;
    private final ImageView vipIcon;
    private final View selectedBackground;
    private final TextView nameText;
    private final ImageView unlockIcon;
    private final TextView progressText;
    private final ImageView loadingIcon;
    private final ImageView downloadIcon;
    
    public TemplateHolder(View paramView)
    {
      super(paramView);
      view = paramView;
      itemRootView = (RelativeLayout) view.findViewById(R.id.item_root_view);
      defaultIcon = (ImageView) view.findViewById(R.id.icon_default);
      coverImage = (ImageView) view.findViewById(R.id.item_cover);
      vipIcon = (ImageView) view.findViewById(R.id.icon_vip);
      selectedBackground = view.findViewById(R.id.bg_selected);
      nameText = (TextView) view.findViewById(R.id.item_name);
      unlockIcon = (ImageView) view.findViewById(R.id.icon_unlock);
      progressText = (TextView) view.findViewById(R.id.tv_progress);
      loadingIcon = (ImageView) view.findViewById(R.id.iv_loading);
      downloadIcon = (ImageView) view.findViewById(R.id.iv_download);
    }
    
    public final RelativeLayout getItemRootView()
    {
      return itemRootView;
    }
    
    public final ImageView getDefaultIcon()
    {
      return defaultIcon;
    }
    
    public final ImageView getCoverImage()
    {
      return coverImage;
    }
    
    public final ImageView getVipIcon()
    {
      return vipIcon;
    }
    
    public final View getSelectedBackground()
    {
      return selectedBackground;
    }
    
    public final TextView getNameText()
    {
      return nameText;
    }
    
    public final ImageView getUnlockIcon()
    {
      return unlockIcon;
    }
    
    public final TextView getProgressText()
    {
      return progressText;
    }
    
    public final ImageView getLoadingIcon()
    {
      return loadingIcon;
    }
    
    public final ImageView getDownloadIcon()
    {
      return downloadIcon;
    }
  }
  
  /**
   * Supplies the per-item state the adapter reads during binding, where each flag reads false when
   * no listener is set, and receives clicks. isSelected is asked again at click time so the
   * selected row ignores taps.
   */
  public interface TemplateListener
  {
    boolean isDownloaded(String paramString);
    
    void onItemClick(int paramInt, TemplateItem paramTemplateItem);
    
    boolean isSelected(TemplateItem paramTemplateItem);
    
    boolean isUnlockable(String paramString);
  }
}
