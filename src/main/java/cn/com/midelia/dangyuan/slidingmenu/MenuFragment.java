package cn.com.midelia.dangyuan.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.Toast;

import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.CommunistpartyActivity;
import cn.com.midelia.dangyuan.CommunistpartyNewsActivity;
import cn.com.midelia.dangyuan.NewguidanceActivity;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.slidingmenu.activity.CityActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.CollectionActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.FeedbackListActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.PushMessageActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.SettingsActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.SlidingMenuActivity;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ResourceUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the left and right sliding menus. A tapped menu item is shown in the content frame when a
 * slidingmenu fragment exists for its type, otherwise its screen is started; 90-95 are the menu's own
 * items (设置, 收藏, 信息推送, 其它市州, 其它区县, 返回城市).
 */
public abstract class MenuFragment extends ListFragment {

    private static final int REQUEST_CITY = 1;

    /** Clears the menu's selected row, so tapping it again opens it again. */
    protected abstract void changeSelected();

    protected abstract void switchFragment(Fragment fragment, String title,
            boolean showVideos, boolean showSearch, int searchType);

    protected void itemClick(DirectoryItem item, ArrayList<DirectoryItem> children, boolean isTest) {
        Activity context = getActivity();
        if (item.children) {
            ArrayList<DirectoryItem> items = new ArrayList<DirectoryItem>();
            for (DirectoryItem child : children) {
                if (child.parentId == item.id) {
                    items.add(child);
                }
            }
            switchFragment(new ChildrenFragment(item.bgUrl, items, children), item.name, false, false, 0);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("menuid", item.id);
        intent.putExtra("menuname", item.name);
        switch (item.type) {
            case 1: // news
            {
                boolean showSearch = getBoolean(item.extraprop, "show-search");
                switchFragment(new NewsFragment(item.id, showSearch, item.name), item.name, false, showSearch, 1);
                break;
            }
            case 2: // video
            {
                boolean showSearch = getBoolean(item.extraprop, "show-search");
                switchFragment(new VideosFragment(item.id, showSearch, item.name), item.name, false, showSearch, 2);
                break;
            }
            case 3: // experts
                if (!Network.checkNetWork(context)) {
                    showMessage("network_not_hint");
                    break;
                }
                switchFragment(new ExpertsConsultFragment(item.id), item.name, false, false, 0);
                break;
            case 4:
                if (!Network.checkNetWork(context)) {
                    showMessage("network_not_hint");
                    break;
                }
                switchFragment(new RuralBusinessFragment(item.id), item.name, false, false, 0);
                break;
            case 5:
            case 12:
                switchFragment(new ApplyFragment(item.id), item.name, false, false, 0);
                break;
            case 41:
                intent.setClass(context, CommunistpartyActivity.class);
                open(intent);
                break;
            case 42: // survey
                if (!Network.checkNetWork(context)) {
                    showMessage("network_not_hint");
                } else if (isTest) {
                    showMessage("userpower_hint");
                } else {
                    switchFragment(new SurveyFragment(), item.name, false, false, 0);
                }
                break;
            case 51: // web
                if (StringUtils.isBlank(item.requestUrl)) {
                    Toast.makeText(context, "未配置请求参数.", Toast.LENGTH_SHORT).show();
                    changeSelected();
                } else {
                    intent.putExtra("url", item.requestUrl);
                    intent.putExtra("type", 1);
                    intent.setClass(context, BrowserActivity.class);
                    open(intent);
                }
                break;
            case 61:
                intent.setClass(context, CommunistpartyNewsActivity.class);
                open(intent);
                break;
            case 71:
                intent.setClass(context, NewguidanceActivity.class);
                open(intent);
                break;
            case 72: // feed back
            {
                if (isTest) {
                    showMessage("userpower_hint");
                    break;
                }
                boolean showList = getBoolean(item.extraprop, "show-list");
                if (showList) {
                    intent.setClass(context, FeedbackListActivity.class);
                    open(intent);
                } else {
                    int menuId = 0;
                    try {
                        if (StringUtils.isNotBlank(item.extraprop)) {
                            JSONObject json = new JSONObject(item.extraprop);
                            if (json.has("menu-id")) {
                                menuId = json.getInt("menu-id");
                            }
                        }
                    } catch (JSONException e) {
                    }
                    if (menuId > 0) {
                        switchFragment(new FeedbackFragment(menuId, false), item.name, false, false, 0);
                    } else {
                        switchFragment(new FeedbackFragment(item.id, true), item.name, false, false, 0);
                    }
                }
                break;
            }
            case 80:
                switchFragment(new RecommendFragment(), item.name, false, false, 0);
                break;
            case 90: // 设置
                open(new Intent(context, SettingsActivity.class));
                break;
            case 91: // 收藏
                open(new Intent(context, CollectionActivity.class));
                break;
            case 92: // 信息推送
                open(new Intent(context, PushMessageActivity.class));
                break;
            case 93: // 其它市州
                changeSelected();
                startActivityForResult(new Intent(context, CityActivity.class), REQUEST_CITY);
                break;
            case 94: // 其它区县
            {
                changeSelected();
                CityItem city = ManageConfig.getInstance().parentCityItem;
                showCountySeats(city != null ? city.cityId : ManageConfig.getInstance().cityId);
                break;
            }
            case 95: // 返回城市
                changeSelected();
                ManageConfig.getInstance().isCountrySeat = false;
                ((SlidingMenuActivity) context).cityChange(ManageConfig.getInstance().parentCityItem);
                break;
            default:
                showMessage("unfinished_hint");
                break;
        }
    }

    private void showCountySeats(int cityId) {
        Intent intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("cityid", cityId);
        startActivityForResult(intent, REQUEST_CITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CITY || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        CityItem cityItem = (CityItem) data.getSerializableExtra("cityitem");
        if (data.getBooleanExtra("iscity", false)) {
            // CityActivity has made it the parent city; its counties are chosen next
            showCountySeats(cityItem.cityId);
            return;
        }
        if (data.getBooleanExtra("ondestroy", false)) {
            ManageConfig.getInstance().parentCityItem = cityItem;
            ManageConfig.getInstance().isCountrySeat = false;
        } else {
            ManageConfig.getInstance().isCountrySeat = true;
        }
        ((SlidingMenuActivity) getActivity()).cityChange(cityItem);
    }

    private void open(Intent intent) {
        ManageConfig.getInstance().ANDROID_STATUS = 0;
        startActivity(intent);
        changeSelected();
    }

    private void showMessage(String stringName) {
        Toast.makeText(getActivity(), ResourceUtils.getStringId(getActivity(), stringName), Toast.LENGTH_SHORT).show();
        changeSelected();
    }

    private boolean getBoolean(String extraprop, String key) {
        try {
            if (StringUtils.isNotBlank(extraprop)) {
                JSONObject json = new JSONObject(extraprop);
                if (json.has(key)) {
                    return json.getBoolean(key);
                }
            }
        } catch (JSONException e) {
        }
        return false;
    }
}
