/*
 * Shows a pick list of either the user's cities or the county seats of one city, depending on
 * whether the launching Intent carries a "cityid" extra. onCreate fills cityItems and a
 * CityAdapter, from the cached login result or from DB, and records which mode it is in through
 * isCity. Each row's click handler reads isCity and cityId to build the result Intent passed to
 * setResult, then finishes, so the caller receives the choice in onActivityResult.
 */
package cn.com.midelia.dangyuan.slidingmenu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.im.data.CacheData;

import java.util.ArrayList;

/**
 * 切换城市页面
 * 
 */
public class CityActivity extends Activity {
    /**
     * 上下文对象
     */
    private Context context;

    /**
     * Comes from the "cityid" extra. -1 means no city was given, which selects the city list. When
     * a county is picked, this value is returned as "parentcityid".
     */
    private int cityId = -1;

    private ArrayList<CityItem> cityItems = new ArrayList<CityItem>();

    /**
     * Set once in onCreate and read by every row click: true for the city list, false for a county
     * list.
     */
    private boolean isCity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fragment_city);

        if (getIntent() != null) {
            // For example, an extra of 5 makes cityId 5, so the county seats of city 5 are loaded
            // and a later tap returns parentcityid 5.
            cityId = getIntent().getIntExtra("cityid", -1);
        }

        View backView = findViewById(R.id.backButton);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CityActivity.this.finish();
                }
            });
        }

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);

        cityItems.clear();
        CityAdapter adapter = new CityAdapter(context);
        if (cityId != -1) {
            // 区县列表
            if (titleTextView != null) {
                titleTextView.setText("区县列表");
            }
            CountrySeatResultProtocol countrySeatResultProtocol = DB.getInstance().getCountrySeatSification(cityId);
            // Starts as an empty array, so a null DB result leaves the loop nothing to do and the
            // list stays empty.
            CountrySeatItemProtocol[] items = new CountrySeatItemProtocol[0];
            if (countrySeatResultProtocol != null) {
                items = countrySeatResultProtocol.getCountySeatItemProtocols();
            }
            for (int k = 0; k < items.length; k++) {
                // Counties have no separate data source id, weather code or type here. The county
                // seat id fills both id arguments, and "" and -1 fill the rest.
                CityItem item = new CityItem(items[k].getCountySeatId(), items[k].getCountySeatId(),
                        items[k].getCountySeatName(), "", -1);
                // Each listed county's id is also appended to the shared ManageConfig countryseat
                // collection, with no check for ids already present.
                ManageConfig.getInstance().countryseat.add(item.cityId);
                cityItems.add(item);
                adapter.add(item);
            }
            isCity = false;
        } else {
            // 城市列表
            if (titleTextView != null) {
                titleTextView.setText("城市列表");
            }
            // Cities come from the login response cached in CacheData. With no cached response or
            // no city array, the list stays empty.
            LoginResultProtocol resultProtocol = CacheData.getInstance(context).getLoginResultProtocol();
            if (resultProtocol != null) {
                CityItemProtocol[] itemProtocols = resultProtocol.getCityItemProtocols();
                if (itemProtocols != null) {
                    for (int i = 0; i < itemProtocols.length; i++) {
                        CityItemProtocol itemProtocol = itemProtocols[i];
                        CityItem item = new CityItem(itemProtocol.getCityId(), itemProtocol.getDataSourceId(),
                                itemProtocol.getCityName(), itemProtocol.getWeatherCode(), itemProtocol.getMainType(),
                                itemProtocol.getPicPath());
                        cityItems.add(item);
                        adapter.add(item);
                    }
                }
            }
            isCity = true;
        }

        ListView listView = (ListView) findViewById(R.id.city_list);

        listView.setAdapter(adapter);
    }

    /**
     * Built with resource id 0 because getView inflates its own row layout, so ArrayAdapter's
     * default view creation is never used.
     */
    private class CityAdapter extends ArrayAdapter<CityItem> {

        public CityAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CityItem item = getItem(position);
            ViewHolder viewHolder;
            // A recycled view is reused only when its tag is a ViewHolder; otherwise a fresh row
            // is inflated and tagged.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_city_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.row_title);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(item.cityName);

            // The listener is set on every bind, recycled or not, because the captured item
            // changes with the position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isCity) {
                        // With mainType 1, the item is stored as ManageConfig.parentCityItem and
                        // returned with iscity true. Any other mainType returns the item with
                        // ondestroy true and also broadcasts the item's cityId as "changecityid".
                        switch (item.mainType) {
                        case 1:
                            // 进入该城市的区县列表
                            ManageConfig.getInstance().parentCityItem = item;
                            Intent data = new Intent();
                            data.putExtra("cityitem", item);
                            data.putExtra("iscity", isCity);
                            setResult(Activity.RESULT_OK, data);
                            CityActivity.this.finish();
                            break;
                        default:
                            // 其它城市
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("cityitem", item);
                            resultIntent.putExtra("ondestroy", true);
                            CityActivity.this.setResult(Activity.RESULT_OK, resultIntent);

                            Intent receiveIntent = new Intent("cn.com.midelia.citychange,receive");
                            receiveIntent.putExtra("changecityid", item.cityId);
                            CityActivity.this.sendBroadcast(receiveIntent);

                            CityActivity.this.finish();
                            break;
                        }
                    } else {
                        // A tapped county returns the item, iscity false, and the city id this
                        // screen was opened with.
                        Intent data = new Intent();
                        data.putExtra("cityitem", item);
                        data.putExtra("iscity", isCity);
                        data.putExtra("parentcityid", cityId);
                        setResult(Activity.RESULT_OK, data);
                        CityActivity.this.finish();
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Kept in the row's tag so that rebinding a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView title;
    }
}
