/*
 * Builds and lays out the action bar shown while editing a calendar page: a list of menu items
 * whose labels, icons and click handlers depend on whether the current photo book is a social book
 * and on the page type. Each item's handler forwards to a fragment held through a weak reference,
 * set with setPhotoBookFragmentObj, and does nothing while that reference is unset or cleared. The
 * static INDEX_ values are shared by all instances and reset on each rebuild; they name item
 * positions, which reloadData uses to carry enabled flags across a rebuild. The base-class layout
 * hooks spread buttons across the full display width over one or more lines, with a fixed
 * placement by label when there are exactly two items.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewButton;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CALEditMenuView extends CALMenuView {
	private static final String TAG = "WDEditMenuView";

    /**
     * Height of one menu line in dp; getMenuTotalHeightInPixels and getMenuLineHeight both convert
     * it, through different helpers. It is static and mutable, so a change affects every instance.
     */
    public static int ViewHeight_DIP = 60;   // layout menu height

    /**
     * Positions of each action inside menuViewItems, shared by every instance. The values written
     * here only last until the first initConst call replaces them.
     */
    public static int INDEX_CROP = 0;
    public static int INDEX_COLOR_ZOOM = 1;
	public static int INDEX_TEXT = 2;
	public static int INDEX_SHAPE = 3;
	public static int INDEX_LAYOUT = 4;
	public static int INDEX_DELETE = 5;
	public static int INDEX_BACKGROUND = 6;
	
	/**
	 * Positions used on a social rear cover, whose list holds only the logo item at 0 and the
	 * profile item at 1.
	 */
	public static int INDEX_LOGO = 0;
	public static int INDEX_PROFILEIMAGE = 1;
	public static int INDEX_ADD_AUTHOR= 3;
	
	/**
	 * Assigned from refreshMenuItemCount both when items are rebuilt and in getNumberOfMenuItems,
	 * so after either runs it holds 3, whatever the length of the item list.
	 */
	private static int NumberMenuViewItems = 6;  // computed in createMenuViewItems. Make default value > 0

    /**
     * Refers to the caption item from the latest social front-cover or page build; every other
     * build leaves the previous reference in place.
     */
    private CALMenuViewItem menuTextEdit;

	/**
	 * Held weakly so the menu does not keep the fragment alive; every click handler checks both
	 * the reference and its target and drops the click when either is null.
	 */
	private WeakReference<CALPageBaseFragment> photoBookFragment;
	/**
	 * Set only by reloadData; the constructor and update do not store their page here. It is
	 * passed to refreshMenuItemCount, which does not read it.
	 */
	private CALPage page;
	
	/**
	 * Builds the item list at once but neither stores the page nor sets the fragment, so clicks
	 * are ignored until setPhotoBookFragmentObj is called.
	 */
	public CALEditMenuView(Context context, CALPage page) {
		super(context);	

        createMenuViewItems(context, page);
	}

    public void setPhotoBookFragmentObj(CALPageBaseFragment fragment) {
        photoBookFragment = new WeakReference<>(fragment);
    }

    /**
     * Builds the view and then runs the base class's setMenuViewAdapter; in the code shown this
     * factory is the only caller of that step, so the bare constructor skips it.
     */
    public static CALEditMenuView createInstance(Context context, CALPage page) {
        CALEditMenuView menuView = new CALEditMenuView(context, page);
        menuView.setMenuViewAdapter();
        return menuView;
    }

	/**
	 * Keeps the shared positions in step with the order createMenuViewItems adds items: in
	 * non-social books crop is 0, the shrink-or-covers item 1 and delete 2; on social front covers
	 * and pages crop is 0, background-or-shrink 1, caption 2, layout 3 and delete 4.
	 */
	private static void initConst(CALPage page) {
		INDEX_CROP = 0;
		INDEX_COLOR_ZOOM = 1;
		INDEX_DELETE = 2;
		INDEX_TEXT = 3;
		INDEX_SHAPE = 4;
		INDEX_LAYOUT = 5;
		INDEX_BACKGROUND = 6;
		INDEX_LOGO = 0;
		INDEX_PROFILEIMAGE = 1;
		INDEX_ADD_AUTHOR = 5;
		if (isSoicalBook()) {
			INDEX_TEXT = 2;
			INDEX_LAYOUT = 3;
			INDEX_DELETE = 4;
		}
	}
    /**
     * Replaced by a fresh list on each createMenuViewItems call, so item references taken earlier
     * go stale after update or reloadData.
     */
    protected List<CALMenuViewItem> menuViewItems = null;
    /**
     * Returns null rather than throwing for a negative index or one at or past the list size; e.g.
     * index 4 on a non-social book's three items gives null.
     */
    public CALMenuViewItem getMenuViewItem(int atIndex) {
        if ((atIndex >= 0) && (atIndex < menuViewItems.size()))
            return menuViewItems.get(atIndex);
        else
            return null;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        // One line's height times the base class's line count; e.g. at a display density of 2.0,
        // 60 dp is 120 px, so two lines give 240 px.
        return CommonUtils.dipToPixels(AppInfo.getApplication(), ViewHeight_DIP) * this.getLines();
    }

    /**
     * Replaces the whole item list, listeners and icons included; enabled flags are not carried
     * over, which is why reloadData records and restores them around this call.
     */
    public void update(Context context, CALPage page) {
        // update menu view items of this view
        createMenuViewItems(context, page);
    }

    private void createMenuViewItems(Context context, CALPage page) {
        // Read through the manager singleton's current photo book, so a current book must be set
        // before items are built.
        boolean isSocialPhotoBook = isSoicalBook();

        // A null page falls back to CoverFront, so the Page branch below, which calls
        // page.isFullBleedLayout, is only reached with a non-null page.
        CALPage.PageType type = CALPage.PageType.CoverFront;

        if (page != null) {
            type= page.getPageType();
        }

		// initConst resets the static indices on every rebuild. After any instance has built its
		// items they read CROP 0, COLOR_ZOOM 1, DELETE 2, TEXT 3, SHAPE 4, LAYOUT 5, BACKGROUND 6,
		// LOGO 0, PROFILEIMAGE 1 and ADD_AUTHOR 5; in a social book TEXT, LAYOUT and DELETE read
		// 2, 3 and 4. All instances share them.
		initConst(page);

        NumberMenuViewItems = refreshMenuItemCount(page);

        // create menu view item array based on the type of the page
        menuViewItems = new ArrayList<>();

		// In a social book the rear cover gets two items (logo, profile photo), front covers and
		// pages get five, and any other page type leaves the list empty.
		if (isSocialPhotoBook) {
			//Social book
			if (type == CALPage.PageType.CoverRear) {
				//Rear Cover
				CALMenuViewItem social_logo = new CALMenuViewItem();
				// A null view makes addItemsToUI draw the item as a CALMenuViewButton built from
				// its text and icons; every item built in this method takes that path.
				social_logo.view = null; //default
				social_logo.text = AppInfo.getApplication().getResources().getString(R.string.MENU_TXT_SOCIAL_LOGO);
				social_logo.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_icon_menu_logo);
				social_logo.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_icon_menu_hightlight_logo);

				social_logo.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
					@Override
					public void onClick(CALMenuViewItem item) {
						if (photoBookFragment != null && photoBookFragment.get() != null) {
							photoBookFragment.get().onClickLogo();
						}
					}
				};
				menuViewItems.add(social_logo);

				CALMenuViewItem social_profile = new CALMenuViewItem();
				social_profile.view = null; //default
				social_profile.text = AppInfo.getApplication().getResources().getString(R.string.MENU_TXT_SOCIAL_PROFILE_PHOTO);
				social_profile.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_icon_menu_profile);
				social_profile.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_icon_menu_hightlight_profile);
				social_profile.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
					@Override
					public void onClick(CALMenuViewItem item) {
						if (photoBookFragment != null && photoBookFragment.get() != null) {
							photoBookFragment.get().onClickProfile();
						}
					}
				};
				menuViewItems.add(social_profile);

			} else if (type == CALPage.PageType.CoverFront || type == CALPage.PageType.Page) {
				//Page, front cover
				CALMenuViewItem crop = new CALMenuViewItem();
				crop.view = null; //default
				crop.text = AppInfo.getApplication().getResources().getString(R.string.EDIT_PAGE_MENU_TEXT_CROP);
				crop.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_crop);
				crop.pressedIcon= BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_crop_h);

				crop.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
					@Override
					public void onClick(CALMenuViewItem item) {
						if (photoBookFragment != null && photoBookFragment.get() != null) {
							photoBookFragment.get().onClickCrop();
						}
					}
				};
				menuViewItems.add(crop);

                // The enclosing branch already excludes the rear cover, so here a front cover gets
                // the background item and a page gets the shrink item, both at position 1.
                if (type == CALPage.PageType.CoverFront || type == CALPage.PageType.CoverRear) {
                    CALMenuViewItem background = new CALMenuViewItem();
                    background.view = null; //default
                    background.text = AppInfo.getApplication().getResources().getString(R.string.TXT_MENU_BACKGROUND);
                    background.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_color);
                    background.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_color_h);

                    background.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
                        @Override
                        public void onClick(CALMenuViewItem item) {
                            if (photoBookFragment != null && photoBookFragment.get() != null) {
                                photoBookFragment.get().onClickBackground_Cover();
                            }
                        }
                    };
                    menuViewItems.add(background);
                } else {
                    CALMenuViewItem shrink = new CALMenuViewItem();
                    shrink.view = null; //default
                    shrink.text = AppInfo.getApplication().getResources().getString(R.string.TXT_MENU_SHRINK);
                    shrink.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_fit);
                    shrink.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_fit_h);

                    shrink.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
                        @Override
                        public void onClick(CALMenuViewItem item) {
                            if (photoBookFragment != null && photoBookFragment.get() != null) {
                                photoBookFragment.get().onClickEnlargeShrink();
                            }
                        }
                    };
                    menuViewItems.add(shrink);
                }

				CALMenuViewItem text = new CALMenuViewItem();
                text.view = null; //default
                // Front covers use the cover-caption label and pages the plain caption label; both
                // open the same font handler.
                text.text = AppInfo.getApplication().getResources().getString((type == CALPage.PageType.CoverFront) ? R.string.EDIT_PAGE_MENU_TEXT_COVER_CAPTION : R.string.EDIT_PAGE_MENU_TEXT_CAPTION);
                text.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_text);
                text.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_text_h);

                text.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
					@Override
					public void onClick(CALMenuViewItem item) {
						if (photoBookFragment != null && photoBookFragment.get() != null) {
							photoBookFragment.get().onClickFont();
						}
					}
				};

                menuViewItems.add(text);
                // Keeps this build's caption item reachable without going through its index.
                menuTextEdit = text;

				CALMenuViewItem pageItem = new CALMenuViewItem();
				pageItem.view = null; //default

				// Front covers label this item as covers and pages as layout; both call
				// onClickLayout.
				if (type == CALPage.PageType.CoverFront || type == CALPage.PageType.CoverRear) {
					pageItem.text = AppInfo.getApplication().getResources().getString(R.string.EDIT_PAGE_MENU_TEXT_COVERS);
				} else {
					pageItem.text = AppInfo.getApplication().getResources().getString(R.string.EDIT_PAGE_MENU_TEXT_LAYOUT);
				}
				
				pageItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_layout);
				pageItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_layout_h);
				
				pageItem.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
					@Override
					public void onClick(CALMenuViewItem item) {
						if (photoBookFragment != null && photoBookFragment.get() != null) {
							photoBookFragment.get().onClickLayout();
						}
					}
				};
				
				menuViewItems.add(pageItem);
				
				CALMenuViewItem deleteItem = new CALMenuViewItem();
				deleteItem.view = null; //default
				deleteItem.text = AppInfo.getApplication().getResources().getString(R.string.EDIT_PAGE_MENU_TEXT_DELETE);
				deleteItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_delete);
				deleteItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_delete_h);
				deleteItem.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
					@Override
					public void onClick(CALMenuViewItem item) {
                        if (photoBookFragment != null && photoBookFragment.get() != null) {
                            photoBookFragment.get().onClickDelete();
                        }
					}
				};
				
				menuViewItems.add(deleteItem);
			}
		} else {
			// create item "Crop"
			CALMenuViewItem crop = new CALMenuViewItem();
			crop.view = null; //default
			crop.text = AppInfo.getApplication().getResources().getString(R.string.EDIT_PAGE_MENU_TEXT_CROP);
			crop.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_crop);
			crop.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_crop_h);
			// this listener function is called when this menu item is clicked
			crop.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
				@Override
				public void onClick(CALMenuViewItem item) {
					if (photoBookFragment != null && photoBookFragment.get() != null) {
						photoBookFragment.get().onClickCrop();
					}
				}
			};
			
			menuViewItems.add(crop);
			
			//Item: Shrink
			if (type == CALPage.PageType.Page) {
				CALMenuViewItem shrink = null;
				// The label follows the layout: a full-bleed page offers shrink, any other page
				// offers enlarge with the bleed icon; both call onClickEnlargeShrink, so only
				// label and icons differ.
				if (page.isFullBleedLayout()) {
					shrink = new CALMenuViewItem();
					shrink.view = null; //default
					shrink.text = AppInfo.getApplication().getResources().getString(R.string.TXT_MENU_SHRINK);
					shrink.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_fit);
					shrink.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_fit_h);
					
					shrink.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
						@Override
						public void onClick(CALMenuViewItem item) {
							if (photoBookFragment != null && photoBookFragment.get() != null) {
								photoBookFragment.get().onClickEnlargeShrink();
							}
						}
					};
				} else {				
					shrink = new CALMenuViewItem();
					shrink.view = null; //default
					shrink.text = AppInfo.getApplication().getResources().getString(R.string.EDIT_PAGE_MENU_TEXT_ENLARGE);
					shrink.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_bleed);
					shrink.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_bleed_h);
				
					shrink.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
						@Override
						public void onClick(CALMenuViewItem item) {
							if (photoBookFragment != null && photoBookFragment.get() != null) {
								photoBookFragment.get().onClickEnlargeShrink();
							}
						}
					};
				}
				
				menuViewItems.add(shrink);
			} else {
				// Covers, and any page type other than Page, get the covers item at position 1
				// instead.
				CALMenuViewItem pageItem = new CALMenuViewItem();
				pageItem.view = null; //default
				pageItem.text = AppInfo.getApplication().getResources().getString(R.string.EDIT_PAGE_MENU_TEXT_COVERS);
				pageItem.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_layout);
				pageItem.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_layout_h);
				
				pageItem.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
					@Override
					public void onClick(CALMenuViewItem item) {
						if (photoBookFragment != null && photoBookFragment.get() != null) {
							photoBookFragment.get().onClickLayout();
						}
					}
				};
				
				menuViewItems.add(pageItem);
			}
			
			CALMenuViewItem delete = new CALMenuViewItem();
			delete.view = null; //default
			delete.text = AppInfo.getApplication().getResources().getString(R.string.EDIT_PAGE_MENU_TEXT_DELETE);
			delete.icon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_delete);
			delete.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_delete_h);
			delete.menuItemListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
				@Override
				public void onClick(CALMenuViewItem item) {
					if (photoBookFragment != null && photoBookFragment.get() != null) {
						photoBookFragment.get().onClickDelete();
					}
				}
			};

			menuViewItems.add(delete);
		}

    }

	/**
	 * Sets every item's flag and this view's enabled state; buttons already on screen are not
	 * touched here, since item flags only reach buttons when addItemsToUI calls setEnable.
	 */
	public void enable(boolean enable) {
		for (CALMenuViewItem item : menuViewItems) {
			item.enable = enable;
		}

		if (enable) {
			this.setEnabled(true);
		} else {
			this.setEnabled(false);
		}
	}

	/**
	 * Does nothing when the list is null or empty; an index outside the list raises
	 * IndexOutOfBoundsException inside the try, which is caught and printed, so the caller gets no
	 * signal.
	 */
	public void enableItem(int itemIndex, boolean enable) {
		if (menuViewItems != null && menuViewItems.size() > 0) {
			try{
				CALMenuViewItem item = menuViewItems.get(itemIndex);
				if (item != null) {
					item.enable = enable;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Reloads only when the fragment is an edit-page fragment; with no fragment, a cleared
     * reference or another fragment type the items stay as they are.
     */
    public void resetTextMenu(CALPage page) {
        if (photoBookFragment != null && photoBookFragment.get() != null) {
            if (photoBookFragment.get() instanceof CALEditPageFragment) {
                reloadData(page);
            }
        }
    }

    // rebuild the menu items for the page, keeping their enabled states
    public void reloadData(CALPage page) {
        // Stored even when null, so getNumberOfMenuItems receives this page from now on.
        this.page = page;

		// setPhotoBookFragmentObj must have been called before, since the field is dereferenced
		// here; a null page skips the rebuild but the base class is still refreshed below.
		if (page != null && photoBookFragment.get() != null) {
			// Records flags by position from the old list, skipping null entries; each index read
			// below must be below the old list's length, because newStatus.get runs outside
			// enableItem's catch.
			ArrayList<Boolean> newStatus = new ArrayList<Boolean>();
			for (CALMenuViewItem item : menuViewItems) {
				if (item != null) {
					newStatus.add(item.enable);
				}
			}
			
			// The rebuild resets the shared positions through initConst, so the restore calls
			// below use the new layout's positions.
			update(photoBookFragment.get().getContext(), page);
			
			// Social rear covers restore positions 0 and 1, social front covers and pages restore
			// 0 through 4, and non-social books restore crop, the position-1 item and delete, that
			// is 0, 1 and 2.
			if (isSoicalBook()) {
				if (page.getPageType() == CALPage.PageType.CoverRear) {
					enableItem(CALEditMenuView.INDEX_LOGO, newStatus.get(CALEditMenuView.INDEX_LOGO));
					enableItem(CALEditMenuView.INDEX_PROFILEIMAGE, newStatus.get(CALEditMenuView.INDEX_PROFILEIMAGE));
				} else if (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.Page) {
					enableItem(CALEditMenuView.INDEX_CROP, newStatus.get(CALEditMenuView.INDEX_CROP));
					enableItem(CALEditMenuView.INDEX_COLOR_ZOOM, newStatus.get(CALEditMenuView.INDEX_COLOR_ZOOM));
					enableItem(CALEditMenuView.INDEX_TEXT, newStatus.get(CALEditMenuView.INDEX_TEXT));
					enableItem(CALEditMenuView.INDEX_LAYOUT, newStatus.get(CALEditMenuView.INDEX_LAYOUT));
					enableItem(CALEditMenuView.INDEX_DELETE, newStatus.get(CALEditMenuView.INDEX_DELETE));
				}
			} else {
				enableItem(CALEditMenuView.INDEX_CROP, newStatus.get(CALEditMenuView.INDEX_CROP));
				enableItem(CALEditMenuView.INDEX_COLOR_ZOOM, newStatus.get(CALEditMenuView.INDEX_COLOR_ZOOM));
				enableItem(CALEditMenuView.INDEX_DELETE, newStatus.get(CALEditMenuView.INDEX_DELETE));
			}
		}

        // Runs whether or not the rebuild above took place.
        super.reloadData();
    }
    
	private static boolean isSoicalBook() {
		// Asked again on each call, so a rebuild reflects whichever book is current at that
		// moment.
		return CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSocialBook();
	}
    
	@Override
	protected int getMenuLineHeight() {
		return DeviceUtil.dp2px(ViewHeight_DIP);
	}

	@Override
	protected int getNumberOfMenuItems() {
		// Refreshes the shared count as well; the result is 3 for every page.
		NumberMenuViewItems = refreshMenuItemCount(page);
        return NumberMenuViewItems;
	}

	@Override
	protected CALMenuViewItem getMenuViewItemWithItemIndex(int menuItemIndex) {
		// Out-of-range positions give null through getMenuViewItem.
		return getMenuViewItem(menuItemIndex);
	}
	
	@Override
	protected void addItemsToUI() {
		// add all the buttons to UI
		Rect viewRect = getMenuBarRect();
		int buttonHeight;
		buttonHeight = getMenuButtonHeight();
		
		//add button
		FrameLayout layout = (FrameLayout)this.findViewById(R.id.main_layout);	//main_layout
		// Walks the base class's viewItemDefs; a button already in viewItemButtons at the same
		// position is reused, so repeated calls update buttons in place rather than stacking new
		// ones.
		for (int i = 0; i < viewItemDefs.size(); i++) {
			final CALMenuViewItem item = viewItemDefs.get(i);

			if (item.view == null) {
				CALMenuViewButton button = null;
				if (viewItemButtons.size() > i) {				
					button = (CALMenuViewButton)viewItemButtons.get(i);	
				} else {
					button = new CALMenuViewButton(context);
				}

				//set button click listener
				CALMenuViewButton.WDMenuViewButtonClickListener listener = new CALMenuViewButton.WDMenuViewButtonClickListener() {
					@Override
					public void onClick(CALMenuViewButton sender) {
						if (item.menuItemListener != null) {
							item.menuItemListener.onClick(item);
						}
					}
				};

				button.setButtonProperty(item.icon, item.pressedIcon, item.text, listener);

				// This is where each button takes its item's enabled flag, which is how enable and
				// enableItem reach the screen.
				button.setEnable(item.enable);
				button.resetElementPosition();
				
				// Appends only a button not yet listed, so a reused button keeps its position in
				// viewItemButtons.
				boolean isViewHereAlready = false;
				for (View vh : viewItemButtons) {
		            if(vh.equals(button)) {
		            	isViewHereAlready = true;
		            	break;
		            }
		        }				
				
				if (!isViewHereAlready) {
					viewItemButtons.add(button);	
				}
				
			    FrameLayout.LayoutParams layoutParams = getLayoutParams(viewRect, buttonHeight, i);

			    // A new button is attached with its params; one already attached only has its
			    // params replaced.
			    if (button.getParent() == null)
			    {
			    	layout.addView(button, layoutParams);
				} else {
					layout.updateViewLayout(button, layoutParams);
				}

				layout.bringChildToFront(button);
			} else {			
			    // Items carrying their own view are added and appended on every call, without the
			    // reuse checks of the button path.
			    layout.addView(item.view);
			    viewItemButtons.add(item.view);
			}
		}
	}
	
	/**
	 * Finds, for the line holding itemIndex, the outer padding paddingX and the centre-to-centre
	 * spacing btnSpace, both in pixels across the full display width.
	 */
	public Map<String, Double> getBtnSizeAndPadding(int itemIndex) {
		Map<String, Double> map = new HashMap<String, Double>();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        double paddingBetweenBtn;// limit ratio
        double paddingX;
        //btn default width
        double defaultBtnWidth = getIconOrViewWidth();
		int countInLine = getCountInLine(itemIndex);
		
        // On an uneven split, indices below numberOfItems/lines sit on the shorter first line and
        // start from a wider padding of one button width with ratio 1.5; otherwise padding starts
        // at half a button width with ratio 2.
        if (numberOfItems % getLines() != 0 && itemIndex < numberOfItems/getLines()) {
            paddingX = defaultBtnWidth * 1.0;
            paddingBetweenBtn = 1.5;
        } else {
            paddingX = defaultBtnWidth * 0.5;
            paddingBetweenBtn = 2;
        }

		// countInLine must be at least 2, because the spacing is divided by countInLine - 1.
		double btnSpace = (deviceWidth - paddingX * 2)  / (countInLine - 1);
		// Padding grows 5 px at a time until spacing is at most one button width or falls below
		// ratio times the padding. E.g. width 1080, button 100, three items on one line: start 50
		// and 490, stop at paddingX 185, btnSpace 355.
		while (btnSpace > defaultBtnWidth && btnSpace*1.0/paddingX >= paddingBetweenBtn ) {
			paddingX +=5;
			btnSpace =  (deviceWidth -  paddingX*2)/(countInLine - 1);
		}
		map.put("paddingX", paddingX);
		map.put("btnSpace", btnSpace);
		return map;
}
	private FrameLayout.LayoutParams getLayoutParams(Rect viewRect, int buttonHeight, int menuItemIndex) {
			int countInLine = getCountInLine(menuItemIndex);
			int buttonWidth = getMenuButtonWidth(menuItemIndex);
			
			double paddingX = getBtnSizeAndPadding(menuItemIndex).get("paddingX");
			double btnSpace = getBtnSizeAndPadding(menuItemIndex).get("btnSpace");
			Log.i("WDEditMenuView", "paddingX  " + paddingX +", btnSpace  " +btnSpace + ", btnWidth:  " + buttonWidth);
			// Position within the line; on the longer last line of an uneven split it shifts by
			// one so counting restarts at 0, e.g. five items on two lines map indices 2, 3, 4 to
			// 0, 1, 2.
			int lineItemIndex = menuItemIndex % countInLine;
			if ((numberOfItems % getLines() != 0) &&
					(menuItemIndex > numberOfItems/getLines() -1) ) {//last line
				lineItemIndex =  (menuItemIndex + 1) % countInLine;
			}
			// Centres the button on paddingX + lineItemIndex * btnSpace; with the 185/355 example
			// and 100-px buttons the left margins are 135, 490 and 845, centres 185, 540, 895.
			double left = paddingX + lineItemIndex * btnSpace - buttonWidth * 0.5;
			Rect lineRect = getLineFrameWithItemIndex(menuItemIndex);
			// Centres the button vertically within its line, measured from the top of the menu
			// bar.
			double top = lineRect.top - viewRect.top + lineRect.height() * 0.5 - buttonHeight * 0.5;

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.leftMargin = (int)left;
			layoutParams.topMargin = (int)top;
			layoutParams.width = buttonWidth;
			layoutParams.height = buttonHeight;
			return layoutParams;
	}
	
	@Override
	protected void updateItemsPosition() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        // With exactly two items buttons are placed by label: logo centred at 37.5% of width W,
        // profile photo left at W/2 + |W/4 - w|/2; e.g. W 1080, w 100 gives lefts 355 and 625.
        // Other labelled buttons are hidden and unlabelled ones left alone.
        if (numberOfItems == 2) {
			Rect viewRect = getMenuBarRect();
			
			// set total view size
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.getLayoutParams();
			params.height = viewRect.height();
			this.setLayoutParams(params);
			
			int buttonHeight = getMenuButtonHeight();

				for (int i = 0; i < viewItemButtons.size(); i++) {
					int buttonWidth = getMenuButtonWidth(i);
					View view = viewItemButtons.get(i);
					// Each entry must be a CALMenuViewButton, as this cast requires.
					String social = ((CALMenuViewButton)view).getDescText().getText().toString();
					if (!TextUtils.isEmpty(social)) {
						Rect lineRect = getLineFrameWithItemIndex(i);
						double top = lineRect.top - viewRect.top + lineRect.height() * 0.5 - buttonHeight * 0.5;
						
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
						layoutParams.topMargin = (int)top;
						layoutParams.width = buttonWidth;
						layoutParams.height = buttonHeight;

						if (social.equals(context.getString(R.string.MENU_TXT_SOCIAL_LOGO))) {
							layoutParams.leftMargin = (int)(deviceWidth*0.375 - buttonWidth*0.5);
							ViewGroup layout = (ViewGroup) this.findViewById(R.id.main_layout);
							layout.updateViewLayout(view, layoutParams);
						} else if (social.equals(context.getString(R.string.MENU_TXT_SOCIAL_PROFILE_PHOTO))) {
							layoutParams.leftMargin = (int)(deviceWidth*0.5 +Math.abs((deviceWidth*0.25 -buttonWidth)*0.5));
							ViewGroup layout = (ViewGroup) this.findViewById(R.id.main_layout);
							layout.updateViewLayout(view, layoutParams);
						} else {
							view.setVisibility(GONE);
						}
					}
			}
        } else {
        	Rect viewRect = getMenuBarRect();
			
			// set total view size
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.getLayoutParams();
			params.height = viewRect.height();
			this.setLayoutParams(params);
			
			int buttonHeight = getMenuButtonHeight();
			
			// reset button frames
			for (int i = 0; i < viewItemButtons.size(); i++) {
				View view = viewItemButtons.get(i);
				// Undoes any GONE set by the two-item layout before re-placing each button through
				// getLayoutParams.
				if (view.getVisibility() != VISIBLE) {
					view.setVisibility(VISIBLE);
				}
				FrameLayout.LayoutParams layoutParams = getLayoutParams(viewRect, buttonHeight, i);

				ViewGroup layout = (ViewGroup) this.findViewById(R.id.main_layout);
				layout.updateViewLayout(view, layoutParams);
			}
        }

	}

	//for width is over one line item
	@Override
    protected Rect getLineFrameWithItemIndex(int itemIndex) {
    	// When items exceed the per-line limit, returns a full-width strip one line high at the
    	// item's row, starting at x 0 and offset from the bar's top; otherwise the whole bar
    	// serves as the line.
    	int hCount = this.getLimitCountEachLine();
		double itemX = 0.0;
		
		double itemHeight = menuLineHeight;
		Rect viewRect = getMenuBarRect();
		if (numberOfItems > hCount ){
			int flag = getYLineIndex(itemIndex);
			double itemY = viewRect.top + flag * itemHeight;
			viewRect = new Rect((int)itemX, ((int)itemY), (int)(viewRect.width() + itemX), (int)(itemY + itemHeight));
		}
		
    	return viewRect;
    }

	public int getYLineIndex(int itemIndex) {
		int flag = 0;
		if (numberOfItems % getLines() != 0) {
			// Uneven split: (i+1)/((n+1)/lines), so five items on two lines put 0 and 1 on row 0
			// and 2, 3, 4 on row 1.
			flag = (itemIndex + 1) / ((numberOfItems + 1)/ getLines());
		} else {
			// Even split: i/(n/lines), e.g. six items on two lines put 0 to 2 on row 0 and 3 to 5
			// on row 1; with one line every item is on row 0.
			flag = itemIndex / (numberOfItems / getLines());
		}
		return  flag;
	}

	/**
	 * An uneven split gives the extra item to the later line, e.g. five items on two lines give 2
	 * for indices 0 and 1 and 3 for indices 2 to 4.
	 */
	public int getCountInLine(int itemIndex) {
			int countLimit = 1;
			
			if (numberOfItems % getLines() != 0) {
				if (itemIndex > numberOfItems/getLines() -1) {
					countLimit = numberOfItems / getLines() +1;
				} else {
					countLimit = numberOfItems / getLines();
				}
			} else {
				countLimit = numberOfItems / getLines();
			}
			
			return countLimit;
	}

	/**
	 * Ignores the page and returns 3.
	 */
	private static int refreshMenuItemCount(CALPage page) {
        return 3;
	}

}
