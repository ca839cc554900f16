/*
 * Lets the user pick a province and one of its cities from two wheel columns, filled from the
 * bundled city.json asset. loadCities fills the parallel provinces and cities arrays before any
 * wheel gets an adapter. Choosing a province swaps the city wheel's items through onChanged.
 * Confirming sends both names in a broadcast limited to this app's package, and either button
 * closes the screen.
 */
package com.galbetor.app.account.citypicker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galbetor.app.R;
import com.galbetor.app.account.citypicker.wheelview.OnWheelChangedListener;
import com.galbetor.app.account.citypicker.wheelview.WheelView;
import com.galbetor.app.account.citypicker.wheelview.adapters.ArrayWheelAdapter;
import com.zenbezo.commons.Ios;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;

/**
 * 选择省份和城市，确认后以广播 choose_city_result 发出 province 和 city
 */
public class ChooseCityActivity extends AppCompatActivity implements OnWheelChangedListener, View.OnClickListener {

    private WheelView wvProvince, wvCity;
    private String[] provinces;
    /**
     * Indexed by province position, so cities[p] always holds the cities of provinces[p].
     */
    private String[][] cities;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChooseCityActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        // Must run before the adapters below are built, since they read provinces and cities[0].
        loadCities();
        wvProvince = findViewById(R.id.wv_province);
        wvCity = findViewById(R.id.wv_city);
        wvProvince.setViewAdapter(new ArrayWheelAdapter(this, provinces));
        // Starts with the first province's cities, which matches the province wheel's initial item
        // 0.
        wvCity.setViewAdapter(new ArrayWheelAdapter(this, cities[0]));
        // Only the province wheel is observed; a tap on a city just moves that wheel's current
        // item.
        wvProvince.addChangingListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    /**
     * assets/city.json: [{"name": province, "city": [city, ...]}, ...]
     */
    private void loadCities() {
        try (InputStream in = getAssets().open("city.json")) {
            JSONArray array = new JSONArray(Ios.inputStream2String(in, "UTF-8"));
            provinces = new String[array.length()];
            cities = new String[array.length()][];
            for (int i = 0; i < array.length(); i++) {
                JSONObject province = array.getJSONObject(i);
                provinces[i] = province.getString("name");
                JSONArray list = province.getJSONArray("city");
                cities[i] = new String[list.length()];
                for (int j = 0; j < list.length(); j++) {
                    cities[i][j] = list.getString(j);
                }
            }
        } catch (Exception e) {
            // Any open or parse failure propagates out of onCreate as an unchecked exception,
            // because the wheels cannot be built without the data.
            throw new IllegalStateException("city.json", e);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // setViewAdapter also resets the city wheel to item 0. The confirmed city is therefore
        // always one of the newly chosen province's cities.
        wvCity.setViewAdapter(new ArrayWheelAdapter(this, cities[newValue]));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            int p = wvProvince.getCurrentItem();
            // The city index comes from a wheel that was reset on the last province change, so
            // cities[p][index] stays within that province's list.
            sendBroadcast(new Intent("choose_city_result")
                    .setPackage(getPackageName())
                    .putExtra("province", provinces[p])
                    .putExtra("city", cities[p][wvCity.getCurrentItem()]));
        }
        // Reached for both buttons, so cancel closes the screen without sending a broadcast.
        finish();
    }
}
