/*
 * Turns the pa_drawer_scroll_view layout into one object that holds a typed, final reference to
 * each listed descendant view, plus the ScrollView root. Callers either inflate the layout through
 * one of the two inflate methods, which both end in bind, or pass an already inflated root
 * straight to bind. bind walks the required ids in a fixed order, stops at the first id with no
 * matching view and throws a NullPointerException naming it, so any binding that exists has every
 * field filled. The constructor is private, so bind is the only way to get an instance, and the
 * field order, constructor parameter order and bind's argument order must stay in step.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.jallator.workflow.pages.home.view.SweepstakesDrawerView;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.view.SpringBoardItemView;

/**
 * Instances never change: the class is final and every reference is final and set once in the
 * constructor. To bind a different view tree, call bind again and get a new instance.
 */
public final class PaDrawerScrollViewBinding implements ViewBinding {
  /**
   * The view that bind received, kept as a ScrollView after the cast in bind; it is private and
   * read through getRoot, while the other references are public fields. Every other field points
   * at a view found somewhere beneath this one.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * SpringBoardItemViewFc through SpringBoardItemViewPt are five SpringBoardItemView instances,
   * each found by its own id. Their names start with a capital because the ids
   * SpringBoardItemView_fc and its siblings do. The id-to-field mapping drops each underscore and
   * capitalises the next letter, so SpringBoardItemView_gift becomes SpringBoardItemViewGift.
   */
  @NonNull
  public final SpringBoardItemView SpringBoardItemViewFc;

  @NonNull
  public final SpringBoardItemView SpringBoardItemViewFp;

  @NonNull
  public final SpringBoardItemView SpringBoardItemViewGift;

  @NonNull
  public final SpringBoardItemView SpringBoardItemViewInk;

  @NonNull
  public final SpringBoardItemView SpringBoardItemViewPt;

  /**
   * Typed TextView, so the view with id account_email may be a TextView or any subclass, such as a
   * Button or an AppCompatTextView. A view of an unrelated class under this id makes bind throw a
   * ClassCastException at the assignment rather than the missing-view NullPointerException.
   */
  @NonNull
  public final TextView accountEmail;

  /**
   * The ImageView fields, this one and the others ending in NoticeDrawer or Icon, accept any
   * ImageView subclass, including ImageButton. bind only keeps the reference and sets no image,
   * visibility or listener, so what these views show comes from the layout file and from code that
   * uses the binding.
   */
  @NonNull
  public final ImageView accountNoticeDrawer;

  /**
   * bind looks every id up from the root on its own, not through a parent field, so the nesting in
   * the layout can change without touching this class. Hiding a container later also leaves every
   * field that refers to a view inside it still set.
   */
  @NonNull
  public final RelativeLayout containerUpgradeCover;

  @NonNull
  public final ImageView holidaycartNoticeDrawer;

  @NonNull
  public final ImageView iconDrawerUpgradeCover;

  @NonNull
  public final RelativeLayout layoutPbLogo;

  /**
   * Typed ProgressBar. bind does not start, stop or resize it, so its mode and visibility come
   * from the layout attributes until other code changes them.
   */
  @NonNull
  public final ProgressBar loadingRemainingCount;

  /**
   * SweepstakesDrawerView is imported from a package outside com.zalrolix.wrenda, and its id,
   * mSweepstakesDrawerView, keeps the m prefix, so the field name equals the id unchanged. The
   * layout must create that exact class or a subclass at this id; otherwise the assignment in bind
   * fails with a ClassCastException.
   */
  @NonNull
  public final SweepstakesDrawerView mSweepstakesDrawerView;

  /**
   * The LinearLayout fields are this one, menuLinearLayout, slidingMenuFplogo,
   * slidingMenuSignoutPhotaffection and sortMenuLinearLayout. They are view groups whose own
   * children may also be bound here under their own ids, and the references stay valid if children
   * are added or removed at runtime.
   */
  @NonNull
  public final LinearLayout menuAccountInformation;

  /**
   * menuAccountLayout starts a long run of RelativeLayout fields. The constructor takes them by
   * position as parameters of the same type, so swapping two arguments in bind's constructor call
   * would still compile and silently point each field at the other view. Keep field, parameter and
   * argument order identical when editing.
   */
  @NonNull
  public final RelativeLayout menuAccountLayout;

  @NonNull
  public final RelativeLayout menuContactusLayout;

  @NonNull
  public final RelativeLayout menuFaqsLayout;

  @NonNull
  public final RelativeLayout menuHomeLayout;

  @NonNull
  public final RelativeLayout menuImprintLayout;

  @NonNull
  public final RelativeLayout menuInviteearnLayout;

  @NonNull
  public final LinearLayout menuLinearLayout;

  @NonNull
  public final RelativeLayout menuLoginLayout;

  @NonNull
  public final RelativeLayout menuMybooksLayout;

  @NonNull
  public final RelativeLayout menuMydealsLayout;

  @NonNull
  public final RelativeLayout menuMyordersLayout;

  @NonNull
  public final RelativeLayout menuProductinfoLayout;

  @NonNull
  public final RelativeLayout menuRewardsLayout;

  @NonNull
  public final RelativeLayout menuSettingsLayout;

  @NonNull
  public final RelativeLayout menuShareLayout;

  @NonNull
  public final RelativeLayout menuWelcomeLayout;

  /**
   * menuWelcomeTitle is the one TextView inside the menu run of RelativeLayout fields. The fields
   * are grouped by id name rather than by view type, which is why TextView, ImageView and layout
   * types interleave throughout this class.
   */
  @NonNull
  public final TextView menuWelcomeTitle;

  @NonNull
  public final RelativeLayout menuWritereviewLayout;

  @NonNull
  public final ImageView mugNoticeDrawer;

  @NonNull
  public final ImageView mydealsNoticeDrawer;

  /**
   * Typed FrameLayout. bind only checks that the view at remaining_count_frame is a FrameLayout or
   * subclass. It holds that view, loadingRemainingCount, slidingMenuRemainingCount and
   * remainingTitlePb as separate references, which can be shown or hidden independently.
   */
  @NonNull
  public final FrameLayout remainingCountFrame;

  /**
   * The AppCompatTextView fields, here and in tvUpgradeCoverDesc, tvUpgradeCoverTitle and
   * welcomeHomeLogoText, are stricter than the TextView fields. A plain TextView instance at these
   * ids fails the cast in bind, so the layout must produce an AppCompatTextView or subclass.
   */
  @NonNull
  public final AppCompatTextView remainingTitlePb;

  @NonNull
  public final ImageView rewardNoticeDrawer;

  @NonNull
  public final ImageView slidingMenuAccountIcon;

  @NonNull
  public final TextView slidingMenuAccountsettings;

  @NonNull
  public final ImageView slidingMenuContactusIcon;

  @NonNull
  public final TextView slidingMenuFaqs;

  @NonNull
  public final ImageView slidingMenuFaqsIcon;

  @NonNull
  public final TextView slidingMenuFeedbacksupport;

  @NonNull
  public final LinearLayout slidingMenuFplogo;

  /**
   * Typed Button even though its neighbours are TextView and LinearLayout; the same holds for
   * slidingMenuPhotoaffection, slidingMenuShoppingcart, slidingMenuSti and welcomeHomeLoginoutTxt.
   * Button extends TextView, so code that only needs text methods can treat these like the
   * TextView fields, but the layout must supply a Button or subclass here.
   */
  @NonNull
  public final Button slidingMenuJallator;

  @NonNull
  public final TextView slidingMenuHolidaycart;

  @NonNull
  public final ImageView slidingMenuHolidaycartIcon;

  /**
   * slidingMenuHolidaycartLayout and slidingMenuMugLayout are RelativeLayouts whose ids carry the
   * sliding_menu prefix rather than the menu_..._layout pattern. That is why they sit apart from
   * the menu layout run in field, parameter and argument order.
   */
  @NonNull
  public final RelativeLayout slidingMenuHolidaycartLayout;

  @NonNull
  public final TextView slidingMenuHome;

  @NonNull
  public final ImageView slidingMenuHomeIcon;

  @NonNull
  public final TextView slidingMenuImprint;

  @NonNull
  public final ImageView slidingMenuImprintIcon;

  @NonNull
  public final TextView slidingMenuInviteearn;

  @NonNull
  public final ImageView slidingMenuInviteearnIcon;

  @NonNull
  public final ImageView slidingMenuLoginIcon;

  @NonNull
  public final TextView slidingMenuMug;

  @NonNull
  public final ImageView slidingMenuMugIcon;

  @NonNull
  public final RelativeLayout slidingMenuMugLayout;

  @NonNull
  public final TextView slidingMenuMybooks;

  @NonNull
  public final ImageView slidingMenuMybooksIcon;

  @NonNull
  public final TextView slidingMenuMydeals;

  @NonNull
  public final ImageView slidingMenuMydealsIcon;

  @NonNull
  public final ImageView slidingMenuMyordersIcon;

  @NonNull
  public final TextView slidingMenuOrderhistory;

  @NonNull
  public final Button slidingMenuPhotoaffection;

  /**
   * slidingMenuProductinfo is an ImageView, and a separate TextView is bound as
   * slidingMenuProductinfoTxt. Unlike most image fields here it has no Icon suffix, so check the
   * declared type before calling text methods on it.
   */
  @NonNull
  public final ImageView slidingMenuProductinfo;

  @NonNull
  public final TextView slidingMenuProductinfoTxt;

  /**
   * slidingMenuRemainingCount, remainingTitlePb and loadingRemainingCount are three separate views
   * of three different types: TextView, AppCompatTextView and ProgressBar. Nothing in this class
   * links them, so changing one leaves the others untouched.
   */
  @NonNull
  public final TextView slidingMenuRemainingCount;

  @NonNull
  public final TextView slidingMenuReward;

  @NonNull
  public final ImageView slidingMenuRewardsIcon;

  @NonNull
  public final TextView slidingMenuSettings;

  @NonNull
  public final ImageView slidingMenuSettingsIcon;

  @NonNull
  public final TextView slidingMenuShare;

  @NonNull
  public final ImageView slidingMenuShareIcon;

  @NonNull
  public final Button slidingMenuShoppingcart;

  /**
   * slidingMenuSignPhotaffection is a TextView, while the similar slidingMenuSignoutPhotaffection
   * below is a LinearLayout. The ids differ only by the out, and mixing them up compiles only
   * where shared View methods are used.
   */
  @NonNull
  public final TextView slidingMenuSignPhotaffection;

  @NonNull
  public final LinearLayout slidingMenuSignoutPhotaffection;

  @NonNull
  public final Button slidingMenuSti;

  @NonNull
  public final TextView slidingMenuWelcome;

  @NonNull
  public final ImageView slidingMenuWelcomeIcon;

  @NonNull
  public final TextView slidingMenuWritereview;

  @NonNull
  public final ImageView slidingMenuWritereviewIcon;

  @NonNull
  public final LinearLayout sortMenuLinearLayout;

  @NonNull
  public final AppCompatTextView tvUpgradeCoverDesc;

  @NonNull
  public final AppCompatTextView tvUpgradeCoverTitle;

  @NonNull
  public final ImageView welcomeHomeButterfly;

  /**
   * welcomeHomeLoginoutTxt is declared as a Button despite the Txt suffix, so the view at
   * welcome_home_loginout_txt must be a Button or subclass. A plain TextView there makes bind
   * throw a ClassCastException.
   */
  @NonNull
  public final Button welcomeHomeLoginoutTxt;

  @NonNull
  public final AppCompatTextView welcomeHomeLogoText;

  /**
   * Private, so the only way to get an instance is through bind, which passes only non-null views;
   * this is what makes every NonNull field hold in practice. The first argument is the root, and
   * the rest follow the field declaration order one to one.
   */
  private PaDrawerScrollViewBinding(@NonNull ScrollView rootView,
      @NonNull SpringBoardItemView SpringBoardItemViewFc,
      @NonNull SpringBoardItemView SpringBoardItemViewFp,
      @NonNull SpringBoardItemView SpringBoardItemViewGift,
      @NonNull SpringBoardItemView SpringBoardItemViewInk,
      @NonNull SpringBoardItemView SpringBoardItemViewPt, @NonNull TextView accountEmail,
      @NonNull ImageView accountNoticeDrawer, @NonNull RelativeLayout containerUpgradeCover,
      @NonNull ImageView holidaycartNoticeDrawer, @NonNull ImageView iconDrawerUpgradeCover,
      @NonNull RelativeLayout layoutPbLogo, @NonNull ProgressBar loadingRemainingCount,
      @NonNull SweepstakesDrawerView mSweepstakesDrawerView,
      @NonNull LinearLayout menuAccountInformation,
      @NonNull RelativeLayout menuAccountLayout,
      @NonNull RelativeLayout menuContactusLayout,
      @NonNull RelativeLayout menuFaqsLayout, @NonNull RelativeLayout menuHomeLayout,
      @NonNull RelativeLayout menuImprintLayout, @NonNull RelativeLayout menuInviteearnLayout,
      @NonNull LinearLayout menuLinearLayout, @NonNull RelativeLayout menuLoginLayout,
      @NonNull RelativeLayout menuMybooksLayout, @NonNull RelativeLayout menuMydealsLayout,
      @NonNull RelativeLayout menuMyordersLayout,
      @NonNull RelativeLayout menuProductinfoLayout, @NonNull RelativeLayout menuRewardsLayout,
      @NonNull RelativeLayout menuSettingsLayout, @NonNull RelativeLayout menuShareLayout,
      @NonNull RelativeLayout menuWelcomeLayout, @NonNull TextView menuWelcomeTitle,
      @NonNull RelativeLayout menuWritereviewLayout, @NonNull ImageView mugNoticeDrawer,
      @NonNull ImageView mydealsNoticeDrawer, @NonNull FrameLayout remainingCountFrame,
      @NonNull AppCompatTextView remainingTitlePb, @NonNull ImageView rewardNoticeDrawer,
      @NonNull ImageView slidingMenuAccountIcon, @NonNull TextView slidingMenuAccountsettings,
      @NonNull ImageView slidingMenuContactusIcon, @NonNull TextView slidingMenuFaqs,
      @NonNull ImageView slidingMenuFaqsIcon, @NonNull TextView slidingMenuFeedbacksupport,
      @NonNull LinearLayout slidingMenuFplogo, @NonNull Button slidingMenuJallator,
      @NonNull TextView slidingMenuHolidaycart, @NonNull ImageView slidingMenuHolidaycartIcon,
      @NonNull RelativeLayout slidingMenuHolidaycartLayout, @NonNull TextView slidingMenuHome,
      @NonNull ImageView slidingMenuHomeIcon, @NonNull TextView slidingMenuImprint,
      @NonNull ImageView slidingMenuImprintIcon, @NonNull TextView slidingMenuInviteearn,
      @NonNull ImageView slidingMenuInviteearnIcon, @NonNull ImageView slidingMenuLoginIcon,
      @NonNull TextView slidingMenuMug, @NonNull ImageView slidingMenuMugIcon,
      @NonNull RelativeLayout slidingMenuMugLayout, @NonNull TextView slidingMenuMybooks,
      @NonNull ImageView slidingMenuMybooksIcon, @NonNull TextView slidingMenuMydeals,
      @NonNull ImageView slidingMenuMydealsIcon, @NonNull ImageView slidingMenuMyordersIcon,
      @NonNull TextView slidingMenuOrderhistory, @NonNull Button slidingMenuPhotoaffection,
      @NonNull ImageView slidingMenuProductinfo, @NonNull TextView slidingMenuProductinfoTxt,
      @NonNull TextView slidingMenuRemainingCount, @NonNull TextView slidingMenuReward,
      @NonNull ImageView slidingMenuRewardsIcon, @NonNull TextView slidingMenuSettings,
      @NonNull ImageView slidingMenuSettingsIcon, @NonNull TextView slidingMenuShare,
      @NonNull ImageView slidingMenuShareIcon, @NonNull Button slidingMenuShoppingcart,
      @NonNull TextView slidingMenuSignPhotaffection,
      @NonNull LinearLayout slidingMenuSignoutPhotaffection, @NonNull Button slidingMenuSti,
      @NonNull TextView slidingMenuWelcome, @NonNull ImageView slidingMenuWelcomeIcon,
      @NonNull TextView slidingMenuWritereview, @NonNull ImageView slidingMenuWritereviewIcon,
      @NonNull LinearLayout sortMenuLinearLayout, @NonNull AppCompatTextView tvUpgradeCoverDesc,
      @NonNull AppCompatTextView tvUpgradeCoverTitle, @NonNull ImageView welcomeHomeButterfly,
      @NonNull Button welcomeHomeLoginoutTxt, @NonNull AppCompatTextView welcomeHomeLogoText) {
    // Each parameter shadows the field of the same name, so the this prefix is what reaches the
    // field. Dropping it would turn the line into a self-assignment and leave the final field
    // unassigned, which the compiler rejects.
    this.rootView = rootView;
    this.SpringBoardItemViewFc = SpringBoardItemViewFc;
    this.SpringBoardItemViewFp = SpringBoardItemViewFp;
    this.SpringBoardItemViewGift = SpringBoardItemViewGift;
    this.SpringBoardItemViewInk = SpringBoardItemViewInk;
    this.SpringBoardItemViewPt = SpringBoardItemViewPt;
    this.accountEmail = accountEmail;
    this.accountNoticeDrawer = accountNoticeDrawer;
    this.containerUpgradeCover = containerUpgradeCover;
    this.holidaycartNoticeDrawer = holidaycartNoticeDrawer;
    this.iconDrawerUpgradeCover = iconDrawerUpgradeCover;
    this.layoutPbLogo = layoutPbLogo;
    this.loadingRemainingCount = loadingRemainingCount;
    this.mSweepstakesDrawerView = mSweepstakesDrawerView;
    this.menuAccountInformation = menuAccountInformation;
    this.menuAccountLayout = menuAccountLayout;
    this.menuContactusLayout = menuContactusLayout;
    this.menuFaqsLayout = menuFaqsLayout;
    this.menuHomeLayout = menuHomeLayout;
    this.menuImprintLayout = menuImprintLayout;
    this.menuInviteearnLayout = menuInviteearnLayout;
    this.menuLinearLayout = menuLinearLayout;
    this.menuLoginLayout = menuLoginLayout;
    this.menuMybooksLayout = menuMybooksLayout;
    this.menuMydealsLayout = menuMydealsLayout;
    this.menuMyordersLayout = menuMyordersLayout;
    this.menuProductinfoLayout = menuProductinfoLayout;
    this.menuRewardsLayout = menuRewardsLayout;
    this.menuSettingsLayout = menuSettingsLayout;
    this.menuShareLayout = menuShareLayout;
    this.menuWelcomeLayout = menuWelcomeLayout;
    this.menuWelcomeTitle = menuWelcomeTitle;
    this.menuWritereviewLayout = menuWritereviewLayout;
    this.mugNoticeDrawer = mugNoticeDrawer;
    this.mydealsNoticeDrawer = mydealsNoticeDrawer;
    this.remainingCountFrame = remainingCountFrame;
    this.remainingTitlePb = remainingTitlePb;
    this.rewardNoticeDrawer = rewardNoticeDrawer;
    this.slidingMenuAccountIcon = slidingMenuAccountIcon;
    this.slidingMenuAccountsettings = slidingMenuAccountsettings;
    this.slidingMenuContactusIcon = slidingMenuContactusIcon;
    this.slidingMenuFaqs = slidingMenuFaqs;
    this.slidingMenuFaqsIcon = slidingMenuFaqsIcon;
    this.slidingMenuFeedbacksupport = slidingMenuFeedbacksupport;
    this.slidingMenuFplogo = slidingMenuFplogo;
    this.slidingMenuJallator = slidingMenuJallator;
    this.slidingMenuHolidaycart = slidingMenuHolidaycart;
    this.slidingMenuHolidaycartIcon = slidingMenuHolidaycartIcon;
    this.slidingMenuHolidaycartLayout = slidingMenuHolidaycartLayout;
    this.slidingMenuHome = slidingMenuHome;
    this.slidingMenuHomeIcon = slidingMenuHomeIcon;
    this.slidingMenuImprint = slidingMenuImprint;
    this.slidingMenuImprintIcon = slidingMenuImprintIcon;
    this.slidingMenuInviteearn = slidingMenuInviteearn;
    this.slidingMenuInviteearnIcon = slidingMenuInviteearnIcon;
    this.slidingMenuLoginIcon = slidingMenuLoginIcon;
    this.slidingMenuMug = slidingMenuMug;
    this.slidingMenuMugIcon = slidingMenuMugIcon;
    this.slidingMenuMugLayout = slidingMenuMugLayout;
    this.slidingMenuMybooks = slidingMenuMybooks;
    this.slidingMenuMybooksIcon = slidingMenuMybooksIcon;
    this.slidingMenuMydeals = slidingMenuMydeals;
    this.slidingMenuMydealsIcon = slidingMenuMydealsIcon;
    this.slidingMenuMyordersIcon = slidingMenuMyordersIcon;
    this.slidingMenuOrderhistory = slidingMenuOrderhistory;
    this.slidingMenuPhotoaffection = slidingMenuPhotoaffection;
    this.slidingMenuProductinfo = slidingMenuProductinfo;
    this.slidingMenuProductinfoTxt = slidingMenuProductinfoTxt;
    this.slidingMenuRemainingCount = slidingMenuRemainingCount;
    this.slidingMenuReward = slidingMenuReward;
    this.slidingMenuRewardsIcon = slidingMenuRewardsIcon;
    this.slidingMenuSettings = slidingMenuSettings;
    this.slidingMenuSettingsIcon = slidingMenuSettingsIcon;
    this.slidingMenuShare = slidingMenuShare;
    this.slidingMenuShareIcon = slidingMenuShareIcon;
    this.slidingMenuShoppingcart = slidingMenuShoppingcart;
    this.slidingMenuSignPhotaffection = slidingMenuSignPhotaffection;
    this.slidingMenuSignoutPhotaffection = slidingMenuSignoutPhotaffection;
    this.slidingMenuSti = slidingMenuSti;
    this.slidingMenuWelcome = slidingMenuWelcome;
    this.slidingMenuWelcomeIcon = slidingMenuWelcomeIcon;
    this.slidingMenuWritereview = slidingMenuWritereview;
    this.slidingMenuWritereviewIcon = slidingMenuWritereviewIcon;
    this.sortMenuLinearLayout = sortMenuLinearLayout;
    this.tvUpgradeCoverDesc = tvUpgradeCoverDesc;
    this.tvUpgradeCoverTitle = tvUpgradeCoverTitle;
    this.welcomeHomeButterfly = welcomeHomeButterfly;
    this.welcomeHomeLoginoutTxt = welcomeHomeLoginoutTxt;
    // Every final field must be assigned exactly once in this constructor. Adding a field without
    // a matching parameter and assignment is a compile error, which keeps the lists in step.
    this.welcomeHomeLogoText = welcomeHomeLogoText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that was passed to bind, typed as ScrollView rather than the
    // View that ViewBinding declares, so callers can use scrolling methods without a cast.
    // Repeated calls return the same object.
    return rootView;
  }

  @NonNull
  public static PaDrawerScrollViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout_width and layout_height
    // attributes are not turned into LayoutParams at inflate time. Whoever adds the root to a
    // container later supplies the params; use the three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaDrawerScrollViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to LayoutInflater is always false, even when attachToParent is true.
    // Passing parent still lets the inflater build LayoutParams for the root from its layout
    // attributes. With false, the returned View is the inflated root itself rather than the
    // parent, and bind needs the root as its argument.
    View root = inflater.inflate(R.layout.pa_drawer_scroll_view, parent, false);
    // Attaching is done here instead, after the params exist. A caller that passes true must also
    // pass a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      // addView with no index appends the root as the parent's last child, using the LayoutParams
      // created during inflation.
      parent.addView(root);
    }
    // Runs the same id checks as a direct bind call, so an inflated layout missing a required id
    // throws here. If attachToParent was true, the root has already been added to the parent by
    // then.
    return bind(root);
  }

  /**
   * Builds a binding from a root that is already inflated, for example one returned by a
   * LayoutInflater elsewhere. ViewBindings.findChildViewById searches only the children of a
   * ViewGroup. A leaf view passed here therefore fails at the first lookup, and the error names
   * SpringBoardItemView_fc.
   */
  @NonNull
  public static PaDrawerScrollViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The labelled block is the only route to the throw below. A successful pass returns from
    // inside it, and each failed check jumps past its end with id still holding the id just tried;
    // id is declared outside the block so that value survives the break.
    missingId: {
      // The id assignment must stay before each lookup. A new lookup that skipped it would, on
      // failure, report the previous id in the error message instead of its own.
      id = R.id.SpringBoardItemView_fc;
      // findChildViewById is generic, so the declared variable type decides the cast. A view found
      // under this id that is not a SpringBoardItemView throws ClassCastException on this line
      // rather than taking the missing-view path.
      SpringBoardItemView SpringBoardItemViewFc = ViewBindings.findChildViewById(rootView, id);
      // Only absence is checked. When several ids are missing, only the first in this sequence is
      // reported, so fixing one may reveal the next on the following run.
      if (SpringBoardItemViewFc == null) {
        break missingId;
      }

      id = R.id.SpringBoardItemView_fp;
      SpringBoardItemView SpringBoardItemViewFp = ViewBindings.findChildViewById(rootView, id);
      if (SpringBoardItemViewFp == null) {
        break missingId;
      }

      id = R.id.SpringBoardItemView_gift;
      SpringBoardItemView SpringBoardItemViewGift = ViewBindings.findChildViewById(rootView, id);
      if (SpringBoardItemViewGift == null) {
        break missingId;
      }

      id = R.id.SpringBoardItemView_ink;
      SpringBoardItemView SpringBoardItemViewInk = ViewBindings.findChildViewById(rootView, id);
      if (SpringBoardItemViewInk == null) {
        break missingId;
      }

      id = R.id.SpringBoardItemView_pt;
      SpringBoardItemView SpringBoardItemViewPt = ViewBindings.findChildViewById(rootView, id);
      if (SpringBoardItemViewPt == null) {
        break missingId;
      }

      // If an id is used by more than one view in the tree, the search returns the first match it
      // reaches. Duplicate ids in the layout therefore bind one view silently and never trigger
      // the missing-view error.
      id = R.id.account_email;
      TextView accountEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountEmail == null) {
        break missingId;
      }

      id = R.id.account_notice_drawer;
      ImageView accountNoticeDrawer = ViewBindings.findChildViewById(rootView, id);
      if (accountNoticeDrawer == null) {
        break missingId;
      }

      id = R.id.container_upgrade_cover;
      RelativeLayout containerUpgradeCover = ViewBindings.findChildViewById(rootView, id);
      if (containerUpgradeCover == null) {
        break missingId;
      }

      id = R.id.holidaycart_notice_drawer;
      ImageView holidaycartNoticeDrawer = ViewBindings.findChildViewById(rootView, id);
      if (holidaycartNoticeDrawer == null) {
        break missingId;
      }

      id = R.id.icon_drawer_upgrade_cover;
      ImageView iconDrawerUpgradeCover = ViewBindings.findChildViewById(rootView, id);
      if (iconDrawerUpgradeCover == null) {
        break missingId;
      }

      id = R.id.layout_pb_logo;
      RelativeLayout layoutPbLogo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPbLogo == null) {
        break missingId;
      }

      id = R.id.loading_remaining_count;
      ProgressBar loadingRemainingCount = ViewBindings.findChildViewById(rootView, id);
      if (loadingRemainingCount == null) {
        break missingId;
      }

      id = R.id.mSweepstakesDrawerView;
      SweepstakesDrawerView mSweepstakesDrawerView = ViewBindings.findChildViewById(rootView, id);
      if (mSweepstakesDrawerView == null) {
        break missingId;
      }

      id = R.id.menu_account_information;
      LinearLayout menuAccountInformation = ViewBindings.findChildViewById(rootView, id);
      if (menuAccountInformation == null) {
        break missingId;
      }

      id = R.id.menu_account_layout;
      RelativeLayout menuAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuAccountLayout == null) {
        break missingId;
      }

      id = R.id.menu_contactus_layout;
      RelativeLayout menuContactusLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuContactusLayout == null) {
        break missingId;
      }

      id = R.id.menu_faqs_layout;
      RelativeLayout menuFaqsLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuFaqsLayout == null) {
        break missingId;
      }

      id = R.id.menu_home_layout;
      RelativeLayout menuHomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuHomeLayout == null) {
        break missingId;
      }

      id = R.id.menu_imprint_layout;
      RelativeLayout menuImprintLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuImprintLayout == null) {
        break missingId;
      }

      id = R.id.menu_inviteearn_layout;
      RelativeLayout menuInviteearnLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuInviteearnLayout == null) {
        break missingId;
      }

      id = R.id.menu_linear_layout;
      LinearLayout menuLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLinearLayout == null) {
        break missingId;
      }

      id = R.id.menu_login_layout;
      RelativeLayout menuLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLoginLayout == null) {
        break missingId;
      }

      id = R.id.menu_mybooks_layout;
      RelativeLayout menuMybooksLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuMybooksLayout == null) {
        break missingId;
      }

      id = R.id.menu_mydeals_layout;
      RelativeLayout menuMydealsLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuMydealsLayout == null) {
        break missingId;
      }

      id = R.id.menu_myorders_layout;
      RelativeLayout menuMyordersLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuMyordersLayout == null) {
        break missingId;
      }

      id = R.id.menu_productinfo_layout;
      RelativeLayout menuProductinfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuProductinfoLayout == null) {
        break missingId;
      }

      id = R.id.menu_rewards_layout;
      RelativeLayout menuRewardsLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuRewardsLayout == null) {
        break missingId;
      }

      id = R.id.menu_settings_layout;
      RelativeLayout menuSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuSettingsLayout == null) {
        break missingId;
      }

      id = R.id.menu_share_layout;
      RelativeLayout menuShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuShareLayout == null) {
        break missingId;
      }

      id = R.id.menu_welcome_layout;
      RelativeLayout menuWelcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuWelcomeLayout == null) {
        break missingId;
      }

      id = R.id.menu_welcome_title;
      TextView menuWelcomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuWelcomeTitle == null) {
        break missingId;
      }

      id = R.id.menu_writereview_layout;
      RelativeLayout menuWritereviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuWritereviewLayout == null) {
        break missingId;
      }

      id = R.id.mug_notice_drawer;
      ImageView mugNoticeDrawer = ViewBindings.findChildViewById(rootView, id);
      if (mugNoticeDrawer == null) {
        break missingId;
      }

      id = R.id.mydeals_notice_drawer;
      ImageView mydealsNoticeDrawer = ViewBindings.findChildViewById(rootView, id);
      if (mydealsNoticeDrawer == null) {
        break missingId;
      }

      id = R.id.remaining_count_frame;
      FrameLayout remainingCountFrame = ViewBindings.findChildViewById(rootView, id);
      if (remainingCountFrame == null) {
        break missingId;
      }

      id = R.id.remaining_title_pb;
      AppCompatTextView remainingTitlePb = ViewBindings.findChildViewById(rootView, id);
      if (remainingTitlePb == null) {
        break missingId;
      }

      id = R.id.reward_notice_drawer;
      ImageView rewardNoticeDrawer = ViewBindings.findChildViewById(rootView, id);
      if (rewardNoticeDrawer == null) {
        break missingId;
      }

      id = R.id.sliding_menu_account_icon;
      ImageView slidingMenuAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuAccountIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_accountsettings;
      TextView slidingMenuAccountsettings = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuAccountsettings == null) {
        break missingId;
      }

      id = R.id.sliding_menu_contactus_icon;
      ImageView slidingMenuContactusIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuContactusIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_faqs;
      TextView slidingMenuFaqs = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuFaqs == null) {
        break missingId;
      }

      id = R.id.sliding_menu_faqs_icon;
      ImageView slidingMenuFaqsIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuFaqsIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_feedbacksupport;
      TextView slidingMenuFeedbacksupport = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuFeedbacksupport == null) {
        break missingId;
      }

      id = R.id.sliding_menu_fplogo;
      LinearLayout slidingMenuFplogo = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuFplogo == null) {
        break missingId;
      }

      // Lookup order only affects which missing id is reported first. The values reach the fields
      // through the constructor argument list, so moving a lookup block is harmless as long as its
      // variable is still declared before the return.
      id = R.id.sliding_menu_jallator;
      Button slidingMenuJallator = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuJallator == null) {
        break missingId;
      }

      id = R.id.sliding_menu_holidaycart;
      TextView slidingMenuHolidaycart = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuHolidaycart == null) {
        break missingId;
      }

      id = R.id.sliding_menu_holidaycart_icon;
      ImageView slidingMenuHolidaycartIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuHolidaycartIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_holidaycart_layout;
      RelativeLayout slidingMenuHolidaycartLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuHolidaycartLayout == null) {
        break missingId;
      }

      id = R.id.sliding_menu_home;
      TextView slidingMenuHome = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuHome == null) {
        break missingId;
      }

      id = R.id.sliding_menu_home_icon;
      ImageView slidingMenuHomeIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuHomeIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_imprint;
      TextView slidingMenuImprint = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuImprint == null) {
        break missingId;
      }

      id = R.id.sliding_menu_imprint_icon;
      ImageView slidingMenuImprintIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuImprintIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_inviteearn;
      TextView slidingMenuInviteearn = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuInviteearn == null) {
        break missingId;
      }

      id = R.id.sliding_menu_inviteearn_icon;
      ImageView slidingMenuInviteearnIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuInviteearnIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_login_icon;
      ImageView slidingMenuLoginIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuLoginIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_mug;
      TextView slidingMenuMug = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuMug == null) {
        break missingId;
      }

      id = R.id.sliding_menu_mug_icon;
      ImageView slidingMenuMugIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuMugIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_mug_layout;
      RelativeLayout slidingMenuMugLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuMugLayout == null) {
        break missingId;
      }

      id = R.id.sliding_menu_mybooks;
      TextView slidingMenuMybooks = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuMybooks == null) {
        break missingId;
      }

      id = R.id.sliding_menu_mybooks_icon;
      ImageView slidingMenuMybooksIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuMybooksIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_mydeals;
      TextView slidingMenuMydeals = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuMydeals == null) {
        break missingId;
      }

      id = R.id.sliding_menu_mydeals_icon;
      ImageView slidingMenuMydealsIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuMydealsIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_myorders_icon;
      ImageView slidingMenuMyordersIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuMyordersIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_orderhistory;
      TextView slidingMenuOrderhistory = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuOrderhistory == null) {
        break missingId;
      }

      id = R.id.sliding_menu_photoaffection;
      Button slidingMenuPhotoaffection = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuPhotoaffection == null) {
        break missingId;
      }

      id = R.id.sliding_menu_productinfo;
      ImageView slidingMenuProductinfo = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuProductinfo == null) {
        break missingId;
      }

      id = R.id.sliding_menu_productinfo_txt;
      TextView slidingMenuProductinfoTxt = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuProductinfoTxt == null) {
        break missingId;
      }

      id = R.id.sliding_menu_remaining_count;
      TextView slidingMenuRemainingCount = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuRemainingCount == null) {
        break missingId;
      }

      id = R.id.sliding_menu_reward;
      TextView slidingMenuReward = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuReward == null) {
        break missingId;
      }

      id = R.id.sliding_menu_rewards_icon;
      ImageView slidingMenuRewardsIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuRewardsIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_settings;
      TextView slidingMenuSettings = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuSettings == null) {
        break missingId;
      }

      id = R.id.sliding_menu_settings_icon;
      ImageView slidingMenuSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuSettingsIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_share;
      TextView slidingMenuShare = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuShare == null) {
        break missingId;
      }

      id = R.id.sliding_menu_share_icon;
      ImageView slidingMenuShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuShareIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_shoppingcart;
      Button slidingMenuShoppingcart = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuShoppingcart == null) {
        break missingId;
      }

      id = R.id.sliding_menu_sign_photaffection;
      TextView slidingMenuSignPhotaffection = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuSignPhotaffection == null) {
        break missingId;
      }

      id = R.id.sliding_menu_signout_photaffection;
      LinearLayout slidingMenuSignoutPhotaffection = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuSignoutPhotaffection == null) {
        break missingId;
      }

      id = R.id.sliding_menu_sti;
      Button slidingMenuSti = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuSti == null) {
        break missingId;
      }

      id = R.id.sliding_menu_welcome;
      TextView slidingMenuWelcome = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuWelcome == null) {
        break missingId;
      }

      id = R.id.sliding_menu_welcome_icon;
      ImageView slidingMenuWelcomeIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuWelcomeIcon == null) {
        break missingId;
      }

      id = R.id.sliding_menu_writereview;
      TextView slidingMenuWritereview = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuWritereview == null) {
        break missingId;
      }

      id = R.id.sliding_menu_writereview_icon;
      ImageView slidingMenuWritereviewIcon = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuWritereviewIcon == null) {
        break missingId;
      }

      id = R.id.sort_menu_linear_layout;
      LinearLayout sortMenuLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (sortMenuLinearLayout == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_cover_desc;
      AppCompatTextView tvUpgradeCoverDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeCoverDesc == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_cover_title;
      AppCompatTextView tvUpgradeCoverTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeCoverTitle == null) {
        break missingId;
      }

      id = R.id.welcome_home_butterfly;
      ImageView welcomeHomeButterfly = ViewBindings.findChildViewById(rootView, id);
      if (welcomeHomeButterfly == null) {
        break missingId;
      }

      id = R.id.welcome_home_loginout_txt;
      Button welcomeHomeLoginoutTxt = ViewBindings.findChildViewById(rootView, id);
      if (welcomeHomeLoginoutTxt == null) {
        break missingId;
      }

      // Last required id. Once it passes, every local is non-null and the constructor call below
      // can run.
      id = R.id.welcome_home_logo_text;
      AppCompatTextView welcomeHomeLogoText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeHomeLogoText == null) {
        break missingId;
      }

      // The cast to ScrollView happens only after all lookups have passed. A root of another
      // ViewGroup type that contains every id therefore throws ClassCastException here instead of
      // the missing-view error. The arguments must appear in the constructor's parameter order.
      return new PaDrawerScrollViewBinding((ScrollView) rootView, SpringBoardItemViewFc,
          SpringBoardItemViewFp, SpringBoardItemViewGift, SpringBoardItemViewInk,
          SpringBoardItemViewPt, accountEmail, accountNoticeDrawer, containerUpgradeCover,
          holidaycartNoticeDrawer, iconDrawerUpgradeCover, layoutPbLogo, loadingRemainingCount,
          mSweepstakesDrawerView, menuAccountInformation, menuAccountLayout, menuContactusLayout,
          menuFaqsLayout, menuHomeLayout, menuImprintLayout, menuInviteearnLayout,
          menuLinearLayout, menuLoginLayout, menuMybooksLayout, menuMydealsLayout,
          menuMyordersLayout, menuProductinfoLayout, menuRewardsLayout, menuSettingsLayout,
          menuShareLayout, menuWelcomeLayout, menuWelcomeTitle, menuWritereviewLayout,
          mugNoticeDrawer, mydealsNoticeDrawer, remainingCountFrame, remainingTitlePb,
          rewardNoticeDrawer, slidingMenuAccountIcon, slidingMenuAccountsettings,
          slidingMenuContactusIcon, slidingMenuFaqs, slidingMenuFaqsIcon, slidingMenuFeedbacksupport,
          slidingMenuFplogo, slidingMenuJallator, slidingMenuHolidaycart,
          slidingMenuHolidaycartIcon, slidingMenuHolidaycartLayout, slidingMenuHome,
          slidingMenuHomeIcon, slidingMenuImprint, slidingMenuImprintIcon, slidingMenuInviteearn,
          slidingMenuInviteearnIcon, slidingMenuLoginIcon, slidingMenuMug, slidingMenuMugIcon,
          slidingMenuMugLayout, slidingMenuMybooks, slidingMenuMybooksIcon, slidingMenuMydeals,
          slidingMenuMydealsIcon, slidingMenuMyordersIcon, slidingMenuOrderhistory,
          slidingMenuPhotoaffection, slidingMenuProductinfo, slidingMenuProductinfoTxt,
          slidingMenuRemainingCount, slidingMenuReward, slidingMenuRewardsIcon, slidingMenuSettings,
          slidingMenuSettingsIcon, slidingMenuShare, slidingMenuShareIcon, slidingMenuShoppingcart,
          slidingMenuSignPhotaffection, slidingMenuSignoutPhotaffection, slidingMenuSti,
          slidingMenuWelcome, slidingMenuWelcomeIcon, slidingMenuWritereview,
          slidingMenuWritereviewIcon, sortMenuLinearLayout, tvUpgradeCoverDesc, tvUpgradeCoverTitle,
          welcomeHomeButterfly, welcomeHomeLoginoutTxt, welcomeHomeLogoText);
    }
    // Reached only through a break. getResourceName turns the numeric id back into its full name
    // in package:type/entry form, so a missing menu_faqs_layout is reported with a name ending in
    // id/menu_faqs_layout rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Both inflate paths go through bind, so a missing required view surfaces as this
    // NullPointerException in every case. No partial binding is ever returned, so a caller that
    // wants to recover must catch it around inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
