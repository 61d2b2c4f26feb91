/*
 * Shows a debug settings popup built from four groups of ServerDevelopMode items: server choice,
 * identifier actions, show/hide toggles and other toggles. On show(), the groups are loaded from
 * the saved file or built unchecked from the label arrays filled in the constructor. They are
 * rendered by initMode, then the server group is widened with branch URLs fetched from a remote
 * list and rendered again. Switch changes and domain edits write straight into each item's
 * isChecked and tag through MyCheckChangeListener and the text watchers, so the item objects, not
 * the views, hold the state. Apply saves those groups, then reports them to the listener in a
 * fixed order (server, show/hide, identifier, other), then calls onComplete.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.alnoro.wrenda.commonlibrary.location.LocationManager;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecretLabPopupWindow extends PopupWindow {
    private FragmentActivity activity;

    private LinearLayout mDevelopItem;
    /**
     * Point at the CUSTOM server row's editor and switch once initMode builds that row, so tapping
     * a fetched branch row can turn CUSTOM on and copy its URL in; null until that row exists, and
     * replaced on every re-render.
     */
    private EditText customEditText = null;
    private SwitchCompat customCheckBox = null;

    /**
     * Labels of every SERVER_KIND plus the extra entry when IS_HCCUSTOM_ENABLE is set; a server
     * row whose name is not in this array is treated as a fetched branch URL, both by initMode and
     * by getNewOriginalList.
     */
    private String[] serverItems;
    private String[] uuidItems;
    private String[] showItems;
    private String[] otherItems;
    /**
     * Group order is server, identifier, show/hide, other, as getNewServerDevelopModelInfo builds
     * it; the apply handlers read the groups by position 0 to 3, so that order must hold.
     */
    private ArrayList<ServerDevelopMode> developModes = new ArrayList<>();

    private onSecretLabActionListener onSecretLabActionListener;

    /**
     * A custom server URL must match this, with an http or https scheme in any letter case
     * followed by host-like characters; handleServerMode falls back to LIVE when the trimmed tag
     * fails it.
     */
    private static Pattern httpPattern = Pattern.compile(
            "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");

    /**
     * Whether the "HOLIDAYCARD CUSTOM" entry is added to the server items
     */
    private final static boolean IS_HCCUSTOM_ENABLE = true;

    //Stage server domain per region
    private final static String US_STAGE_DOMAIN_REGION = "yastage";
    /**
     * The EU form contains the US form, so a plain contains check for the US form also matches EU
     * URLs; getServerList needs its second check for that reason.
     */
    private final static String EU_STAGE_DOMAIN_REGION = "yastage-eu";

    /**
     * Read once in the constructor; it picks "us" or "eu" for the {region} substitution and for
     * the default CUSTOM URL.
     */
    private boolean isUS;
    private APP_NAME appName;

    /**
     * Wires the back button (onCancel, then dismiss) and the apply button, and fills the label
     * arrays; the rows themselves are built only in show().
     */
    @SuppressLint("InflateParams")
    public SecretLabPopupWindow(FragmentActivity activity) {
        super(activity);
        this.isUS = LocationManager.isUS();
        this.appName = AppInfo.getAppName();
        this.activity = activity;
        View mMainView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_secret_lab, null);
        mDevelopItem = mMainView.findViewById(R.id.develop_item);

        mMainView.findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (onSecretLabActionListener != null) {
                onSecretLabActionListener.onCancel();
            }
            dismiss();
        });
        mMainView.findViewById(R.id.tv_apply).setOnClickListener(v -> onApplyClick());
        // A zero theme color is skipped, leaving the layout's own title background.
        if (AppInfo.getThemeColor() != 0) {
            mMainView.findViewById(R.id.rel_title).setBackgroundColor(AppInfo.getThemeColor());
        }
        setContentView(mMainView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Focusable so the domain EditTexts inside the popup can take keyboard input.
        setFocusable(true);
        initData(appName);
    }

    private void initData(APP_NAME appName) {
        // The array gets one slot per SERVER_KIND value plus one when IS_HCCUSTOM_ENABLE is set;
        // for example four kinds give five slots, with index 4 holding the extra label.
        int len = SERVER_KIND.values().length;
        int indexLen = IS_HCCUSTOM_ENABLE ? len + 1 : len;
        serverItems = new String[indexLen];
        for (int i = 0; i < len; i++) {
            serverItems[i] = SERVER_KIND.values()[i].toString();
        }
        if (IS_HCCUSTOM_ENABLE) {
            serverItems[len] = "HOLIDAYCARD CUSTOM";
        }

        // All cases share the same two identifier labels. One case has six show labels and five
        // other labels, the rest two and four, and handleShowHideAction and handleOtherAction read
        // these by position. An app name with no case leaves the arrays null.
        switch (appName) {
            case FPCards:
                uuidItems = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink"};
                showItems = new String[]{"Face Detection Area", "Show Address Debug Dialog"};
                otherItems = new String[]{"Disable CC luhn test", "Tracking purchase log", "Disable SmartyStreet feature", "Disable Braintree"};
                break;
            case JallaTor:
                uuidItems = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink"};
                showItems = new String[]{"Face Detection Area", "Show Address Debug Dialog"};
                otherItems = new String[]{"Disable CC luhn test", "Tracking purchase log", "Disable SmartyStreet feature", "Disable Braintree"};
                break;
            case InkCards:
                uuidItems = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink"};
                showItems = new String[]{"Face Detection Area", "Show Address Debug Dialog"};
                otherItems = new String[]{"Disable CC luhn test", "Tracking purchase log", "Disable SmartyStreet feature", "Disable Braintree"};
                break;
            case Postagram:
                uuidItems = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink"};
                showItems = new String[]{"Face Detection Area", "Show Address Debug Dialog"};
                otherItems = new String[]{"Disable CC luhn test", "Tracking purchase log", "Disable SmartyStreet feature", "Disable Braintree"};
                break;
            case Gifts:
                uuidItems = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink"};
                showItems = new String[]{"Face Detection Area", "Show Address Debug Dialog"};
                otherItems = new String[]{"Disable CC luhn test", "Tracking purchase log", "Disable SmartyStreet feature", "Disable Braintree"};
                break;
            case PhotoBooks:
                uuidItems = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink"};
                showItems = new String[]{"Face Detection area", "Text view border", "Raster area border", "Template ID", "Self Service Error Code", "Address Debug Dialog"};
                otherItems = new String[]{"Disable CC Luhn Test", "Tracking purchase log", "Clear templates", "Disable SmartyStreet feature", "Disable Braintree"};
                break;
            case EasyTitle:
                uuidItems = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink"};
                showItems = new String[]{"Face Detection Area", "Show Address Debug Dialog"};
                otherItems = new String[]{"Disable CC luhn test", "Tracking purchase log", "Disable SmartyStreet feature", "Disable Braintree"};
                break;
            case PhotoTitles:
                uuidItems = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink"};
                showItems = new String[]{"Face Detection Area", "Show Address Debug Dialog"};
                otherItems = new String[]{"Disable CC luhn test", "Tracking purchase log", "Disable SmartyStreet feature", "Disable Braintree"};
                break;
        }
    }

    /**
     * Does nothing without an activity. The popup is shown first and then filled; a saved file
     * wins over freshly built unchecked groups.
     */
    public void show() {
        if (activity != null) {
            showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            ArrayList<ServerDevelopMode> serverDevelopModes = ServerDevelopMode.getServerDevelopModelInfoFromFile();
            if (serverDevelopModes != null) {
                developModes = serverDevelopModes;
            } else {
                developModes = getNewServerDevelopModelInfo();
            }
            initViewData();
        }
    }

    /**
     * Renders the local groups at once, then requests the branch list; on success the server group
     * is rebuilt and everything is rendered again, while a failure keeps the first render.
     */
    private void initViewData() {
        mDevelopItem.removeAllViews();
        for (ServerDevelopMode serverDevelopMode : developModes) {
            initMode(serverDevelopMode);
        }
        ApiClient.request(ApiClient.getService(ApiClient.SourceType.DebugMenuBranchList, FPApiStores.class)
                .getBranchUrl(), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                List<ServerDevelopMode.DevelopItem> items = getServerList(jsonObject);
                List<ServerDevelopMode.DevelopItem> originalItems = getNewOriginalList();
                List<ServerDevelopMode.DevelopItem> combineItems = new ArrayList<>();
                // originalItems keeps only built-in entries, so rows fetched on an earlier show
                // are dropped rather than duplicated; it is null when there is no server group,
                // leaving combineItems empty.
                if (originalItems != null) {
                    combineItems.addAll(originalItems);
                    for (ServerDevelopMode.DevelopItem item : items) {
                        // Every fetched item goes to the same index, so later items land before
                        // earlier ones. Example: originals [A,B,C,D] give index 2; adding X then Y
                        // yields [A,B,Y,X,C,D]. This needs at least two original items.
                        combineItems.add(originalItems.size() - 2, item);
                    }
                }
                for (ServerDevelopMode mode : developModes) {
                    if (mode.type == ServerDevelopMode.GROUP_TYPE.SERVER) {
                        for (ServerDevelopMode.DevelopItem ori : mode.items) {
                            // Checked state is copied by name from the old list, so a fetched
                            // branch chosen before stays checked if the server returns the same
                            // name; original items are the same objects and keep their tags.
                            for (ServerDevelopMode.DevelopItem item : combineItems) {
                                if (item.name.equals(ori.name)) {
                                    item.isChecked = ori.isChecked;
                                }
                            }
                        }
                        mode.items = combineItems;
                    }
                }
                // Rebuilt from scratch so the server card shows the merged list; the other cards
                // are re-created unchanged.
                mDevelopItem.removeAllViews();
                for (ServerDevelopMode serverDevelopMode : developModes) {
                    initMode(serverDevelopMode);
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @SuppressLint("InflateParams")
    private void initMode(ServerDevelopMode serverDevelopMode) {
        if (serverDevelopMode == null) return;
        LinearLayout itemContainer = (LinearLayout) View.inflate(activity, R.layout.item_server_mode, null);
        TextView item_header = itemContainer.findViewById(R.id.item_header);
        item_header.setText(serverDevelopMode.header);
        LinearLayout content_item = itemContainer.findViewById(R.id.content_items);

        // When nothing in the group is checked, LIVE is turned on, but only when the header equals
        // GROUP_TYPE.SERVER.toString(), so a fresh server group starts on LIVE.
        boolean hasChecked = false;
        for (ServerDevelopMode.DevelopItem item : serverDevelopMode.items) {
            if (item.isChecked) {
                hasChecked = true;
                break;
            }
        }
        if (!hasChecked) {
            for (ServerDevelopMode.DevelopItem item : serverDevelopMode.items) {
                if (TextUtils.equals(serverDevelopMode.header, ServerDevelopMode.GROUP_TYPE.SERVER.toString())
                        && SERVER_KIND.LIVE.toString().equalsIgnoreCase(item.name)) {
                    item.isChecked = true;
                }
            }
        }

        final int len = serverDevelopMode.items.size();
        for (int i = 0; i < len; i++) {
            final int index = i;
            final ServerDevelopMode.DevelopItem item = serverDevelopMode.items.get(index);
            @SuppressLint("InflateParams") View itemView = View.inflate(activity, R.layout.item_server_mode_content, null);
            // The row is added before setChecked fires the listener, which walks content_item's
            // children and uses child position i as item i; adding later would break that pairing.
            content_item.addView(itemView);
            TextView item_name = itemView.findViewById(R.id.item_name);
            item_name.setText(item.name);
            SwitchCompat cbox_action = itemView.findViewById(R.id.cbox_action);
            // The listener is attached before the state is restored, so a checked item runs it; in
            // the server group this also switches off rows built earlier, leaving one on.
            cbox_action.setOnCheckedChangeListener(new MyCheckChangeListener(serverDevelopMode, content_item, index, activity));
            cbox_action.setChecked(item.isChecked);

            if (serverDevelopMode.type == ServerDevelopMode.GROUP_TYPE.UNIVERSALLY_UNIQUE_IDENTIFIER && uuidItems[1].equals(item.name)) {
                cbox_action.setContentDescription("uuid reset");
            }
            // The switch is hidden and the whole row calls onCopyUUID; the item's checked state is
            // not touched.
            if (serverDevelopMode.type == ServerDevelopMode.GROUP_TYPE.UNIVERSALLY_UNIQUE_IDENTIFIER && "Copy UUID".equals(item.name)) {
                cbox_action.setVisibility(View.GONE);
                itemView.setFocusableInTouchMode(false);
                itemView.setOnClickListener(v -> {
                    if (onSecretLabActionListener != null) {
                        onSecretLabActionListener.onCopyUUID();
                    }
                });
            }

            // A fetched branch row shows its URL; tapping it turns the CUSTOM switch on and copies
            // the URL into the CUSTOM editor, so a branch is applied as a custom domain. Taps come
            // after the card is built, so the fields point at the current CUSTOM row.
            if (TextUtils.equals(serverDevelopMode.header, ServerDevelopMode.GROUP_TYPE.SERVER.toString())
                    && !Arrays.asList(serverItems).contains(serverDevelopMode.items.get(index).name)) {
                TextView item_debugUrl = itemView.findViewById(R.id.item_debugUrl);
                item_debugUrl.setVisibility(View.VISIBLE);
                item_debugUrl.setText(item.tag);
                itemView.setFocusableInTouchMode(false);
                itemView.setOnClickListener(v -> {
                    if (customCheckBox != null) {
                        customCheckBox.setChecked(true);
                    }
                    if (customEditText != null) {
                        customEditText.setText(item.tag);
                        customEditText.setEnabled(true);
                    }
                });
            }
            if (TextUtils.equals(serverDevelopMode.header, ServerDevelopMode.GROUP_TYPE.SERVER.toString())
                    && SERVER_KIND.CUSTOM.toString().equalsIgnoreCase(serverDevelopMode.items.get(index).name)) {

                EditText item_domain = itemView.findViewById(R.id.item_domain);
                // Shows the saved tag or, when empty, a default URL filled with this region's
                // code.
                item_domain.setText(TextUtils.isEmpty(item.tag) ? "https://fp-relxxxx-api.fppre-" + (isUS ? "us" : "eu") + ".photoapp.example" : item.tag);
                item_domain.setVisibility(View.VISIBLE);
                // Editable only while its switch is on; setSingleCheckBox and setSingleUnCheckBox
                // change this later.
                item_domain.setEnabled(cbox_action.isChecked());
                item_domain.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit is written to the item at once, so apply and the saved file
                        // see the text without a separate read.
                        item.tag = s.toString();
                    }
                });
                customEditText = item_domain;
                customCheckBox = cbox_action;
            }
            // This row's switch is hidden, so it cannot be turned on from here; its editor is
            // always enabled, starts empty, and setSingleCheckBox leaves its enabled state alone.
            if (TextUtils.equals(serverDevelopMode.header, ServerDevelopMode.GROUP_TYPE.SERVER.toString())
                    && "HOLIDAYCARD CUSTOM".equalsIgnoreCase(serverDevelopMode.items.get(index).name)) {
                cbox_action.setVisibility(View.GONE);
                EditText item_domain = itemView.findViewById(R.id.item_domain);
                item_domain.setText(TextUtils.isEmpty(item.tag) ? "" : item.tag);
                item_domain.setVisibility(View.VISIBLE);
                item_domain.setEnabled(true);
                item_domain.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.tag = s.toString();
                    }
                });
            }
        }
        mDevelopItem.addView(itemContainer);
    }

    /**
     * Reads the array stored under appName.name; each entry needs "name" and "url". A JSON error
     * stops parsing and returns the items read so far, possibly none.
     */
    private List<ServerDevelopMode.DevelopItem> getServerList(JSONObject jsonObject) {
        List<ServerDevelopMode.DevelopItem> items = new ArrayList<>();
        try {
            JSONArray urls = jsonObject.getJSONArray(appName.name);
            for (int i = 0; i < urls.length(); i++) {
                JSONObject item = (JSONObject) urls.get(i);
                String name = item.getString("name");
                // Example: outside the US a URL holding "yastage" but not "yastage-eu" gets
                // "yastage" replaced by "yastage-eu"; any other URL only has "{region}" replaced,
                // with "us" or "eu".
                String url = item.getString("url");
                //outside the US, point US stage domains to the EU stage; otherwise replace {region} according to the region
                String formatUrl = (!isUS && url.contains(US_STAGE_DOMAIN_REGION) && !url.contains(EU_STAGE_DOMAIN_REGION)) ?
                        url.replace(US_STAGE_DOMAIN_REGION, EU_STAGE_DOMAIN_REGION) : url.replace("{region}", isUS ? "us" : "eu");

                ServerDevelopMode.DevelopItem updatedItem = new ServerDevelopMode.DevelopItem();
                updatedItem.name = name;
                updatedItem.tag = formatUrl;
                items.add(updatedItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Returns the built-in entries (names in serverItems) of the first server group as the same
     * item objects, so their checked state and tags carry into the merged list; null when no group
     * is of SERVER type.
     */
    private List<ServerDevelopMode.DevelopItem> getNewOriginalList() {
        for (ServerDevelopMode mode : developModes) {
            if (mode.type == ServerDevelopMode.GROUP_TYPE.SERVER) {
                List<ServerDevelopMode.DevelopItem> newItems = new ArrayList<>();
                for (ServerDevelopMode.DevelopItem item : mode.items) {
                    if (Arrays.asList(serverItems).contains(item.name)) {
                        newItems.add(item);
                    }
                }
                return newItems;
            }
        }
        return null;
    }

    /**
     * Used when no saved file exists; the order built here is the order the apply handlers index
     * by.
     */
    private ArrayList<ServerDevelopMode> getNewServerDevelopModelInfo() {
        ArrayList<ServerDevelopMode> mData = new ArrayList<>();

        mData.add(getServerDevelopMode(ServerDevelopMode.GROUP_TYPE.SERVER, serverItems));
        mData.add(getServerDevelopMode(ServerDevelopMode.GROUP_TYPE.UNIVERSALLY_UNIQUE_IDENTIFIER, uuidItems));
        mData.add(getServerDevelopMode(ServerDevelopMode.GROUP_TYPE.SHOW_HIDE_ACTION, showItems));
        mData.add(getServerDevelopMode(ServerDevelopMode.GROUP_TYPE.OTHER_ACTION, otherItems));
        return mData;
    }

    /**
     * The header comes from the type's name field; items start unchecked with no tag.
     */
    private ServerDevelopMode getServerDevelopMode(ServerDevelopMode.GROUP_TYPE type, String[] data) {
        ServerDevelopMode serverDevelopMode = new ServerDevelopMode();
        serverDevelopMode.type = type;
        serverDevelopMode.header = serverDevelopMode.type.name;
        for (String item : data) {
            ServerDevelopMode.DevelopItem developItem = new ServerDevelopMode.DevelopItem();
            developItem.name = item;
            developItem.isChecked = false;
            serverDevelopMode.items.add(developItem);
        }
        return serverDevelopMode;
    }

    /**
     * Saving comes first; the handlers below then change the same in-memory groups (clearing
     * identifier switches, possibly falling back to LIVE). Without a listener the popup only saves
     * and closes.
     */
    private void onApplyClick() {
        ServerDevelopMode.saveServerDevelopModelInfoToFile(developModes);
        if (onSecretLabActionListener == null) {
            dismiss();
            return;
        }
        handleServerMode();
        handleShowHideAction();
        handleUniqueIdentifier();
        handleOtherAction();
        onSecretLabActionListener.onComplete();
        dismiss();
    }

    /**
     * Handler for Server Mode
     */
    private void handleServerMode() {
        // Acts on the first checked item only. STAGE, PRE and LIVE report their kind with no
        // domain. Any other checked item reports CUSTOM with its trimmed tag when that matches
        // httpPattern; otherwise it is unchecked, LIVE is checked and LIVE is reported. With
        // nothing checked, LIVE is checked in the model but no onServerChange call is made.
        ServerDevelopMode serverDevelopMode = developModes.get(0);
        if (serverDevelopMode == null) return;
        List<ServerDevelopMode.DevelopItem> serverItems = serverDevelopMode.items;

        boolean needSetLive = true;

        for (int i = 0, size = serverItems.size(); i < size; i++) {
            ServerDevelopMode.DevelopItem item = serverItems.get(i);
            if (item.isChecked) {
                needSetLive = false;
                if (SERVER_KIND.STAGE.toString().equals(item.name) || SERVER_KIND.PRE.toString().equals(item.name)
                        || SERVER_KIND.LIVE.toString().equals(item.name)) {
                    // PRE is the starting value; the two checks below replace it for STAGE or
                    // LIVE.
                    SERVER_KIND serverKind = SERVER_KIND.PRE;
                    if (SERVER_KIND.STAGE.toString().equals(item.name)) {
                        serverKind = SERVER_KIND.STAGE;
                    } else if (SERVER_KIND.LIVE.toString().equals(item.name)) {
                        serverKind = SERVER_KIND.LIVE;
                    }
                    onSecretLabActionListener.onServerChange(serverKind, null);
                } else {
                    String domain = serverItems.get(i).tag != null ? serverItems.get(i).tag.trim() : "";
                    if (!TextUtils.isEmpty(domain) && httpPattern.matcher(domain).matches()) {
                        onSecretLabActionListener.onServerChange(SERVER_KIND.CUSTOM, domain);
                    } else {
                        item.isChecked = false;
                        setLiveCheck();
                        onSecretLabActionListener.onServerChange(SERVER_KIND.LIVE, null);
                    }
                }
                break;
            }
        }

        if (needSetLive) {
            setLiveCheck();
        }

    }

    /**
     * Handler for Unique Identifier
     */
    private void handleUniqueIdentifier() {
        // Walks the identifier group by position: position 1 calls resetAll, 2 resetFirstLaunch, 3
        // clearDeeplink, and position 0 only gets cleared. Every switch ends unchecked, so each
        // action runs once per apply; notUseAndroidId runs after the loop only when resetAll did.
        ServerDevelopMode uuidItem = developModes.get(1);
        if (uuidItem == null) return;
        List<ServerDevelopMode.DevelopItem> uuidItems = uuidItem.items;
        boolean isResetAll = false;
        for (int i = 0; i < uuidItems.size(); i++) {
            if (i == 1) {
                if (uuidItems.get(i).isChecked) {
                    onSecretLabActionListener.resetAll();
                    isResetAll = true;
                }
            } else if (i == 2) {
                if (uuidItems.get(i).isChecked) {
                    onSecretLabActionListener.resetFirstLaunch();
                }
            } else if (i == 3) {
                if (uuidItems.get(i).isChecked) {
                    onSecretLabActionListener.clearDeeplink();
                }
            }
            uuidItems.get(i).isChecked = false;
        }
        if (isResetAll) {
            InstallIDHelper.notUseAndroidId();
        }
    }

    private void handleShowHideAction() {
        ServerDevelopMode showItem = developModes.get(2);
        if (showItem == null) {
            return;
        }

        List<ServerDevelopMode.DevelopItem> items = showItem.items;
        // In the six-label case all six switches are passed in order; otherwise the two switches
        // fill the first and last arguments and the middle four are false.
        if (appName == APP_NAME.PhotoBooks) {
            onSecretLabActionListener.onShowHideAction(
                    items.get(0).isChecked,
                    items.get(1).isChecked,
                    items.get(2).isChecked,
                    items.get(3).isChecked,
                    items.get(4).isChecked,
                    items.get(5).isChecked
            );
        } else {
            onSecretLabActionListener.onShowHideAction(items.get(0).isChecked, false, false, false, false, items.get(1).isChecked);
        }
    }

    private void handleOtherAction() {
        ServerDevelopMode otherItem = developModes.get(3);
        if (otherItem == null) {
            return;
        }

        List<ServerDevelopMode.DevelopItem> items = otherItem.items;
        // Arguments take positions 0, 1, 3, 2, 4 in the five-label case and 0, 1, 2, false, 3
        // otherwise, so reordering labels in initData changes which flag each switch sets.
        if (appName == APP_NAME.PhotoBooks) {
            onSecretLabActionListener.onOtherAction(
                    items.get(0).isChecked,
                    items.get(1).isChecked,
                    items.get(3).isChecked,
                    items.get(2).isChecked,
                    items.get(4).isChecked
            );
        } else {
            onSecretLabActionListener.onOtherAction(
                    items.get(0).isChecked,
                    items.get(1).isChecked,
                    items.get(2).isChecked,
                    false,
                    items.get(3).isChecked
            );
        }
    }

    private void setLiveCheck() {
        // Turns LIVE on in the server group without turning other items off and without touching
        // the views; rows show it the next time they are built.
        List<ServerDevelopMode.DevelopItem> serverItems = developModes.get(0).items;
        for (ServerDevelopMode.DevelopItem serverItem : serverItems) {
            if (TextUtils.equals(serverItem.name, SERVER_KIND.LIVE.toString())) {
                serverItem.isChecked = true;
            }
        }
    }

    public void setOnSecretLabActionListener(SecretLabPopupWindow.onSecretLabActionListener onSecretLabActionListener) {
        this.onSecretLabActionListener = onSecretLabActionListener;
    }

    public interface onSecretLabActionListener {
        void onCancel();

        void onComplete();

        void onCopyUUID();

        void onServerChange(SERVER_KIND kind, String domainUrl);

        void clearDeeplink();

        void resetFirstLaunch();

        void resetAll();

        void onShowHideAction(boolean isCompositeServerFaceDetection, boolean isTextViewBorder, boolean isRasterAreaBorder, boolean isTemplateDebug, boolean isSelfServiceErrorCode, boolean checked);

        void onOtherAction(boolean disableLuhnTest, boolean isTrackingPurchase, boolean isResetProductCollectionTemplate, boolean isDisableSmartyStreet, boolean isDisableBraintree);
    }

    /**
     * Keeps one group's items in step with its switches. The changed row is found by comparing
     * each row's switch with the one that fired, and child position i is taken as item i.
     */
    private static class MyCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        ServerDevelopMode serverMode;
        LinearLayout contentItem;
        int index;
        Context context;

        public MyCheckChangeListener(ServerDevelopMode serverMode, LinearLayout content, int index, Context context) {
            this.serverMode = serverMode;
            this.contentItem = content;
            this.index = index;
            this.context = context;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // In the server group, turning one switch on turns the others off, then
                // setSingleCheckBox sets switches, items and domain editors so only the fired row
                // is on. Other groups change only the fired row.
                if (serverMode.type == ServerDevelopMode.GROUP_TYPE.SERVER) {
                    setHasCheckBoxFalse();
                    setSingleCheckBox(buttonView);
                } else {
                    setMultiCheckBox(buttonView, true);
                }
            } else {
                // Turning a switch off in the server or identifier group clears every item's flag
                // in that group, not only the fired one.
                if (serverMode.type == ServerDevelopMode.GROUP_TYPE.SERVER || serverMode.type == ServerDevelopMode.GROUP_TYPE.UNIVERSALLY_UNIQUE_IDENTIFIER) {
                    setSingleUnCheckBox();
                } else {
                    setMultiCheckBox(buttonView, false);
                }
            }
        }

        /**
         * like server page checkbox function,only one can be select at the same time
         */
        private void setSingleCheckBox(CompoundButton buttonView) {
            int len = contentItem.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = contentItem.getChildAt(i);
                SwitchCompat itemBox = child.findViewById(R.id.cbox_action);
                itemBox.setChecked(buttonView.equals(itemBox));
                serverMode.items.get(i).isChecked = buttonView.equals(itemBox);

                // The custom holiday editor stays enabled whatever is checked; every other row's
                // domain editor is enabled only for the checked row.
                if (!serverMode.items.get(i).name.equalsIgnoreCase("HOLIDAYCARD CUSTOM")) {
                    child.findViewById(R.id.item_domain).setEnabled(buttonView.equals(itemBox));
                }

            }
        }

        private void setSingleUnCheckBox() {
            int len = contentItem.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = contentItem.getChildAt(i);
                // Only the items and editors change here; the switches are left as they are.
                serverMode.items.get(i).isChecked = false;
                if (!serverMode.items.get(i).name.equalsIgnoreCase("HOLIDAYCARD CUSTOM")) {
                    child.findViewById(R.id.item_domain).setEnabled(false);
                }
            }
        }

        private void setHasCheckBoxFalse() {
            int len = contentItem.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = contentItem.getChildAt(i);
                SwitchCompat itemBox = child.findViewById(R.id.cbox_action);
                // Only switches that are on are flipped, so switches already off fire no listener.
                if (itemBox.isChecked()) {
                    itemBox.setChecked(false);
                }
            }
        }

        /**
         * checkbox function,the select number can be more than 1 at the same time
         */
        private void setMultiCheckBox(CompoundButton buttonView, boolean isChecked) {
            int len = contentItem.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = contentItem.getChildAt(i);
                SwitchCompat itemBox = child.findViewById(R.id.cbox_action);
                // Stops at the fired row; the other rows in the group keep their state.
                if (buttonView.equals(itemBox)) {
                    itemBox.setChecked(isChecked);
                    serverMode.items.get(i).isChecked = isChecked;
                    break;
                }
            }
        }
    }
}
