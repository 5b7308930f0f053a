/*
 * Lets the logged-in user change the city (市州) and county (区县) tied to their account, and the name
 * shown in the account field, through two chained spinners fed from the local DB. onCreate reads
 * the cached login data and builds adapters over two shared lists. It then wires the spinner
 * listeners and registers the reply receiver, and only then fills the city list, so the selections
 * made during the fill reach listeners already in place. Choosing a city reloads the county list
 * from the DB, and choosing a county records its id. Save stores the names in the cache at once
 * and sends a modify request when a county is chosen; the ids are cached only when the broadcast
 * reply reports status 1, and any reply closes the screen.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.CityItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.city.CityItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsCountrySeatItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsModifyProtocol;
import cn.com.midelia.dangyuan.protocol.city.RsModifyResultProtocol;
import cn.com.midelia.dangyuan.protocol.login.LoginResultProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.im.data.CacheData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiyuSetActivity extends Activity {
    private TextView mTitle;
    private Button mBack;
    private Button mSave;  //保存
    private EditText mAccountView;
    private SharedPreferences sharedPreferences;
    private String userAddress;

    private Button mQuxiao; //取消
    private TextView mQuxianView;
    private TextView mXiangzhenView;
    private TextView mShizhouView;
    private Button mXiangzhen;
    private Button mQuxian;
    private Button mShizhou;
    private Spinner mSpinner;
    private Spinner mSpinnerQuxian;
    private List<String> mXiangzhenList = new ArrayList<String>();
    private LoginResultProtocol resultProtocol;
    /**
     * Names of the current picks, copied into the cached login data on save, where the 请选择 label
     * is turned into an empty string.
     */
    private String mSelectedQuxianName;
    private String mSelectedShizhouName;
    private String mSelectedXiangzhenName;
    private String mSelectedCunzuName;

    private String yonghu_name;
    private String intentYonghuName;
    private TextView mTitleCity;
    /**
     * Backing list of shizhouAdap, refilled in place by initCityList1; the adapter keeps this same
     * reference, so the spinner shows the new rows once the adapter is set on it again.
     */
    private ArrayList<CityItem> cityItems = new ArrayList<CityItem>();
    /**
     * Backing list of quxianAdap, rebuilt in place on each city choice: a 请选择 row built with -1
     * first, then the chosen city's county seats.
     */
    private ArrayList<CityItem> countrySeatItems = new ArrayList<CityItem>();
    private Map<Integer, ArrayList<CityItem>> countrySideItems = new HashMap<Integer, ArrayList<CityItem>>();

    private Map<Integer, ArrayList<CityItem>> villageItems = new HashMap<Integer, ArrayList<CityItem>>();
    private ArrayList<CityItem> villageItemList = new ArrayList<CityItem>();
    private RsCountrySeatItemProtocol[] rsCountrySeatItemProtocols = null;

    private BroadcastReceiver mModifyReceiver;
    private ArrayAdapter<String> xiangzhenAdap;
    private MySpinnerAdapter shizhouAdap;
    private MySpinnerAdapter quxianAdap;
    private BaseAdapter cityBaseAdapter;

    private CityItem item;
    private CityItemProtocol[] itemProtocols;
    private CityItemProtocol itemProtocol;

    /**
     * City and county ids from the login data; they only choose the initial spinner rows and are
     * not changed while the screen is open.
     */
    private Long mChengshiid;
    private Long mQuxianid;
    /**
     * Current picks, updated by the spinner listeners; save sends them and saveDataToDb caches
     * them. They start as the login ids, so saving without touching the spinners keeps the old
     * place.
     */
    private Long mSelectedQuxianId;
    private Long mSelectedShizhouId;
    private Spinner spinner_shizhou;
    private boolean isFirst = true;
    private int myCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhandianweihu);
        // Must run before initTextView, which reads resultProtocol to fill the account field.
        initDefaultData();
        //初始化adapter
        shizhouAdap = new MySpinnerAdapter(cityItems);
        quxianAdap = new MySpinnerAdapter(countrySeatItems);
        initTextView();
        spinner_shizhou = (Spinner) findViewById(R.id.spinner_shizhou);
        spinner_shizhou.setAdapter(shizhouAdap);
        mSpinnerQuxian = (Spinner) findViewById(R.id.spinner_quxian);
        mSpinnerQuxian.setAdapter(quxianAdap);
        // Listeners go on before initCityList1, so the rows it selects through setSelection reach
        // them and update the mSelected fields.
        dataGuanlian();
        registerReceiver();
        initCityList1();
    }


    private void initDefaultData() {
        resultProtocol = CacheData.getInstance(this).getLoginResultProtocol();

        mChengshiid = new Long(resultProtocol.getCityId());
        mQuxianid = new Long(resultProtocol.getCountySeatId());

        // Seeding the current picks with the login ids means a save before any selection event
        // still sends a valid city and county.
        mSelectedShizhouId = mChengshiid;
        mSelectedQuxianId = mQuxianid;
        // The town and village have no spinner here, so a save keeps the ones from the login data.
        mSelectedXiangzhenName = resultProtocol.getRsTownName();
        mSelectedCunzuName = resultProtocol.getRsVillageName();
        Log.i("weihu", "============ 请求数据完毕============");

    }

    private void initTextView() {
        if (getIntent() != null) {
            intentYonghuName = getIntent().getStringExtra("yonghu_name");
        }
        mTitle = (TextView) findViewById(R.id.titleTextView);
        mTitle.setText("归属地维护");

        sharedPreferences = getSharedPreferences("loginFile", Context.MODE_PRIVATE);
        userAddress = sharedPreferences.getString("useraddress", "");
        mAccountView = (EditText) findViewById(R.id.account);
        // The editable field starts with the cached user name; save sends its trimmed text as the
        // true name and caches it as the user name.
        mAccountView.setText(resultProtocol.getMeUserInfoProtocol().getUserName());
        mBack = (Button) findViewById(R.id.backButton);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSave = (Button) findViewById(R.id.save_btn);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RsModifyProtocol rsModifyProtocol = new RsModifyProtocol();
                // The request is sent only when a real county is selected. The stored ids are changed
                // later in saveDataToDb, and only after the server replies with status 1.
                if (mSelectedQuxianId != null && mSelectedQuxianId > 0) {
                    rsModifyProtocol.setCity(mSelectedShizhouId.intValue());
                    rsModifyProtocol.setDistrict(mSelectedQuxianId.intValue());
                    rsModifyProtocol.setUserId(resultProtocol.getMeUserInfoProtocol().getUserId());
                    rsModifyProtocol.setTrueName(mAccountView.getText().toString().trim());
                    rsModifyProtocol.setRsIsFull(1);
                    ManageConfig.getInstance().client.setRSModifyInfo(rsModifyProtocol);
                }

                // The name and place names are cached right away, whatever the server answers;
                // only the ids wait for the reply in MyModifyReceiver.
                resultProtocol.getMeUserInfoProtocol().setUserName(mAccountView.getText().toString().trim());
                // The placeholder label is not a place name, so it is stored as empty; a name that
                // was never set stays null, since the literal's equals is false for null.
                if ("请选择".equals(mSelectedShizhouName)) {
                    mSelectedShizhouName = "";
                }
                if ("请选择".equals(mSelectedQuxianName)) {
                    mSelectedQuxianName = "";
                }
                if ("请选择".equals(mSelectedXiangzhenName)) {
                    mSelectedXiangzhenName = "";
                }
                if ("请选择".equals(mSelectedCunzuName)) {
                    mSelectedCunzuName = "";
                }
                resultProtocol.setRsCityName(mSelectedShizhouName);
                resultProtocol.setRsDdistrictName(mSelectedQuxianName);
                resultProtocol.setRsTownName(mSelectedXiangzhenName);
                resultProtocol.setRsVillageName(mSelectedCunzuName);
                CacheData.getInstance(DiyuSetActivity.this).saveLoginResultProtocol(resultProtocol);

            }
        });
        mQuxiao = (Button) findViewById(R.id.quxiao);
        mQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Registers mModifyReceiver for the modify-reply action only; the matching unregister is in
     * onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("cn.com.midelia.rsVillageItems.result");
        mModifyReceiver = new MyModifyReceiver();

        /***************** 修改信息广播注册 **********/
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("cn.com.midelia.rsModifyMy.result");
        registerReceiver(mModifyReceiver, filter3);
    }

    /**
     * 广播,执行保存功能
     */
    private class MyModifyReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread, so it can start only after the save click handler has finished
         * caching the names. Status 1 caches the new ids through saveDataToDb; any other status
         * leaves the cached ids unchanged. Either way the screen closes, so each reply ends the
         * screen.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("开始接受广播");
            RsModifyResultProtocol rsModifyResultProtocol = (RsModifyResultProtocol) intent.getSerializableExtra("rsModifyResultProtocol");
            if (rsModifyResultProtocol.getStatus() == 1) {
                saveDataToDb();
                Toast.makeText(DiyuSetActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                finish();

            } else {
                Toast.makeText(DiyuSetActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate; Android reports a leaked receiver if an
        // activity is destroyed while still registered.
        unregisterReceiver(mModifyReceiver);
    }

    //初始化市州Sp
    void initShiZhou() {
        spinner_shizhou = (Spinner) findViewById(R.id.spinner_shizhou);
        // Setting the adapter again makes the spinner re-read cityItems, which initCityList1
        // filled after onCreate first set the adapter.
        spinner_shizhou.setAdapter(shizhouAdap);
        int selection = getSelectPosition(spinner_shizhou, mChengshiid);
        if (selection >= 0) {
            spinner_shizhou.setSelection(selection,true);
            //根据市州id查询县级市
            if (selection > 0) {
                if(mSelectedShizhouId>0){
                    CountrySeatResultProtocol countrySeatResultProtocol = DB.getInstance().getCountrySeatSification(mSelectedShizhouId.intValue());
                    CountrySeatItemProtocol[] countySeatItemProtocols = countrySeatResultProtocol.getCountySeatItemProtocols();
                    countrySeatItems.clear();
                    countrySeatItems.add(new CityItem( (long) -1, "请选择"));
                    for (int i = 0; i < countySeatItemProtocols.length; i++) {
                        CountrySeatItemProtocol countrySeatItemProtocol=countySeatItemProtocols[i];
                        CityItem ci = new CityItem(new Long(countrySeatItemProtocol.getCountySeatId()), countrySeatItemProtocol.getCountySeatName());
                        countrySeatItems.add(ci);
                    }
                    initQuxianSp(); //初始化区县Sp
                }
            }
        } else {
            spinner_shizhou.setSelection(0, true);
        }
    }

    /**
     * Setting the adapter again makes the spinner re-read countrySeatItems after it was rebuilt in
     * place; the login county id is then looked up in the new rows.
     */
    void  initQuxianSp(){
        mSpinnerQuxian = (Spinner) findViewById(R.id.spinner_quxian);
        mSpinnerQuxian.setAdapter(quxianAdap);
        mTitleCity=(TextView)findViewById(R.id.diyu_quxian);
        int selection = getSelectPosition(mSpinnerQuxian, mQuxianid);
        mSpinnerQuxian.setSelection(selection, true);

    }

    //市州、区县spinner点击事件
    void dataGuanlian() {
        spinner_shizhou.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds cityItems, so each row is a CityItem; its cityId becomes the
                // current city pick.
                CityItem ci = (CityItem) spinner_shizhou.getAdapter().getItem(position);
                mSelectedShizhouId = (long) ci.cityId;
                mSelectedShizhouName = ci.cityName;
                Log.i("kc", "+++++++++++市州mSelectedShizhouId>>>" + String.valueOf(mSelectedShizhouId));
                // A non-positive id leaves the county list and the county pick as they were.
                if (mSelectedShizhouId > 0) {
                    CountrySeatResultProtocol countrySeatResultProtocol = DB.getInstance().getCountrySeatSification(mSelectedShizhouId.intValue());
                    CountrySeatItemProtocol[] countySeatItemProtocols = countrySeatResultProtocol.getCountySeatItemProtocols();
                    countrySeatItems.clear();
                    countrySeatItems.add(new CityItem((long) -1, "请选择"));
                    for (int i = 0; i < countySeatItemProtocols.length; i++) {
                        CountrySeatItemProtocol countrySeatItemProtocol = countySeatItemProtocols[i];
                        CityItem ci1 = new CityItem(new Long(countrySeatItemProtocol.getCountySeatId()), countrySeatItemProtocol.getCountySeatName());
                        countrySeatItems.add(ci1);
                    }
                    // Rebinds the county spinner and reselects the login county, which in turn
                    // reaches the county listener below.
                    initQuxianSp();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        mSpinnerQuxian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CityItem ci = (CityItem) mSpinnerQuxian.getAdapter().getItem(position);
                // The stored itemId is what the save button checks for being positive before it
                // sends a request.
                mSelectedQuxianId=ci.itemId;
                mSelectedQuxianName = ci.cityName;
                Log.i("kc", "quxianId====" + String.valueOf(mSelectedQuxianId));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * 加载所有市州的数据
     */
    private void initCityList1() {
        // Rebuilds cityItems from the DB result; a null item array leaves the list empty, and
        // initShiZhou then selects row 0.
        CityResultProtocol cityResultProtocol = DB.getInstance().getCityList(-99);
        cityItems.clear();
        CityItemProtocol[] itemProtocols = cityResultProtocol.getCityItemProtocols();
        if (itemProtocols != null) {
            for (int i = 0; i < itemProtocols.length; i++) {
                CityItemProtocol itemProtocol = itemProtocols[i];
                // Each city row keeps its picture path after passing it through UrlUtil.checkUrl;
                // the spinner itself shows only the name.
                item = new CityItem(itemProtocol.getCityId(), itemProtocol.getDataSourceId(), itemProtocol.getCityName(), itemProtocol.getWeatherCode(),
                        itemProtocol.getMainType(), UrlUtil.checkUrl(itemProtocol.getPicPath()));
                cityItems.add(item);
                Log.i("kc", "imageurl_[" + itemProtocol.getCityId() + "，" + itemProtocol.getCityName() + "]");
            }
        }
        initShiZhou();
    }



    /**
     * Called only after a status-1 reply. Reloads the cached login data and writes just the two
     * ids onto it; the names were already cached by the save click, which finished before the
     * reply could be handled.
     */
    public void saveDataToDb() {

        resultProtocol = CacheData.getInstance(DiyuSetActivity.this).getLoginResultProtocol();
        resultProtocol.setCityId(mSelectedShizhouId.intValue());
        resultProtocol.setCountySeatId(mSelectedQuxianId.intValue());

        CacheData.getInstance(DiyuSetActivity.this).saveLoginResultProtocol(resultProtocol);
    }


    /**
     * Shows the cityName of each CityItem from a list it shares with its creator rather than
     * copies, so clearing and refilling that list changes its rows. The spinners pick up the
     * change when the adapter is set again. BaseAdapter's default drop-down view calls getView, so
     * the open list and the closed spinner use the same row layout.
     */
    class MySpinnerAdapter extends BaseAdapter {
        private List<CityItem> mCityItems = new ArrayList<CityItem>();

        public MySpinnerAdapter(ArrayList<CityItem> cityList) {
            mCityItems = cityList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the spinner shows no rows instead of failing.
            return mCityItems == null ? 0 : mCityItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mCityItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, not the item's id; lookups by id go through getSelectPosition.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Row views are reused: the TextView is stored as the tag on first inflation, so a
            // recycled view skips findViewById.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.myspinner_item, null);
                textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(mCityItems.get(position).cityName);
            return convertView;
        }
    }


    /***************
     * 在spinner中查找指定id的位置，找不到返回-1
     *************/
    private int getSelectPosition(Spinner sp, Long id) {
        System.out.println("id = " + id);
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            CityItem ci = (CityItem) sp.getAdapter().getItem(i);
            System.out.println("i = " + i + ",ci.itemId = " + ci.itemId);
            if (id.longValue() == ci.itemId.longValue()) {
                System.out.println("i = " + i);
                return i;
            }
        }
        return -1;
    }

}
