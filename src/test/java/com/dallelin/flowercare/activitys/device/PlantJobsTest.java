/*
 * Exercises the plant screens end to end under Robolectric: tests sign in, bind sensors and attach
 * plants through call, then build each screen themselves, click its rows and hand results back
 * with receiveResult, since Robolectric only records the intents a screen starts. Waits are made
 * with await on what a screen shows, on the backend's recorded requests (read through last) or on
 * a toast. Rows are found by their visible text with find, walked up to the list's child by row,
 * and tapped through the list's own item listeners. Most tests set AppConfig.DEVICE_MAC and some
 * set PLANT_TID, static fields the screens read.
 */
package com.dallelin.flowercare.activitys.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.flowercare.AppTestBase;
import com.dallelin.flowercare.MainActivity;
import com.dallelin.flowercare.activitys.devicesetting.PlantFilterSettingActivity;
import com.dallelin.flowercare.activitys.home.EditPlantInfoNewActivity;
import com.dallelin.flowercare.activitys.home.FlowerCareNewActivity;
import com.dallelin.flowercare.config.AppConfig;
import com.dallelin.flowercare.entity.BindDevicesEntity;
import com.dallelin.flowercare.entity.PlantEntity;
import com.dallelin.flowercare.net.AppHttp;
import com.dallelin.hhcc_common.base.activitys.SelectImageActivity;
import com.dallelin.hhcc_common.base.callback.StringCallback;
import com.dallelin.vegtrug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plant jobs, each from the screen that opens it, against the backend stand-in and
 * its plant file; then the empty-result (301) and bad-parameter (212) answers the screens check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")                                  // room for every row
public class PlantJobsTest extends AppTestBase {
    /**
     * Main sensor address; the switch test also binds a second one that ends in 02.
     */
    private static final String MAC = "C4:7C:8D:60:00:01";

    @Test
    public void plantTabSearchesPagesFiltersAndOpensDetail() throws Exception {
        signIn("ann@example.org", "secret1");
        // setup() takes MainActivity through create, start and resume before the plant tab is
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_tv_plant).performClick();
        await(() -> shows(main, "Rosa chinensis"));
        EditText search = main.findViewById(R.id.fragment_plant_ed_search);
        // Typing a keyword replaces the list: the wait needs the basil row present and the rose
        // row gone.
        search.setText("basil");
        await(() -> shows(main, "Ocimum basilicum") && !shows(main, "Rosa chinensis"));
        ((BGARefreshLayout) main.findViewById(R.id.fragment_plant_rel)).beginLoadingMore();
        await(() -> last("plant/alias").getIntValue("count") == 1);           // the next page
        // The keyword is cleared so that the list after filtering is narrowed by the filter alone.
        search.setText("");

        ((View) search.getParent()).findViewById(R.id.title_bar_more).performClick();       // the plant page's filter
        // started() passes over intents for other classes, so earlier starts by MainActivity do
        // not stop the match.
        Intent toFilter = started(main, PlantFilterSettingActivity.class);
        Activity filter = Robolectric.buildActivity(PlantFilterSettingActivity.class, toFilter).setup().get();
        await(() -> shows(filter, "Succulents"));
        clickRow(filter, "Succulents");
        // Back sets the filter screen's result, which is then delivered to MainActivity by hand
        // with receiveResult.
        filter.onBackPressed();
        shadowOf(main).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        await(() -> shows(main, "Aloe vera") && !shows(main, "Rosa chinensis"));
        // The last plant/alias request sends the chosen classification as a JSON array.
        assertEquals("[\"succulent\"]", last("plant/alias").getJSONArray("classification").toJSONString());

        clickRow(main, "Aloe vera");
        // The detail screen is opened with the plant's lowercase pid as the plantId extra.
        assertEquals("aloe vera", started(main, PlantDetailActivity.class).getStringExtra("plantId"));
    }

    @Test
    public void searchMarksKeywordAndAttachesPlantToDevice() throws Exception {
        signIn("ann@example.org", "secret1");
        bindDevice(MAC);
        // DEVICE_MAC names the sensor the chosen plant is to be attached to.
        AppConfig.DEVICE_MAC = MAC;
        // opened as AddDeviceActivity's "add plant" opens it
        SearchPlantActivity search = Robolectric.buildActivity(SearchPlantActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.handaddflower_ed_search)).setText("rubber");
        // the keyword's results replace any earlier list: wait for the row whose alias is marked
        await(() -> shows(search, "Ficus elastica") && find(search, "Rubber plant").getText() instanceof Spanned
                && marks((Spanned) find(search, "Rubber plant").getText()) == 1);

        clickRow(search, "Ficus elastica");
        // The finish screen is built from the captured intent, and its finish button is awaited
        // until the screen is finishing.
        Intent toFinish = started(search, FinishAddFlowerActivity.class);
        Activity finish = Robolectric.buildActivity(FinishAddFlowerActivity.class, toFinish).setup().get();
        await(() -> shows(finish, "Ficus elastica"));
        finish.findViewById(R.id.finishaddflower_bt_finish).performClick();
        await(finish::isFinishing);
        // The created plant comes back as the newPlantEntity extra, and its tid is also found in
        // the static PLANT_TID.
        PlantEntity plant = (PlantEntity) shadowOf(finish).getResultIntent().getSerializableExtra("newPlantEntity");
        assertEquals(plant.getTid(), AppConfig.PLANT_TID);

        // Delivering the finish screen's result makes the search screen finish too.
        shadowOf(search).receiveResult(toFinish, Activity.RESULT_OK, shadowOf(finish).getResultIntent());
        assertTrue(search.isFinishing());
        // what the device's home loads
        assertEquals("ficus elastica", call("device", "GET", "ble/" + MAC, null).getJSONObject("plant").getString("pid"));
    }

    @Test
    public void plantTypeListAttachesType() throws Exception {
        signIn("ann@example.org", "secret1");
        bindDevice(MAC);
        AppConfig.DEVICE_MAC = MAC;
        // The type list loads its entries asynchronously, hence the wait on the Succulents row.
        Activity types = Robolectric.buildActivity(SelectPlantTypeActivity.class).setup().get();
        await(() -> shows(types, "Succulents"));
        clickRow(types, "Succulents");
        Intent toFinish = started(types, FinishAddFlowerActivity.class);
        Activity finish = Robolectric.buildActivity(FinishAddFlowerActivity.class, toFinish).setup().get();
        await(() -> shows(finish, "Succulents"));
        finish.findViewById(R.id.finishaddflower_bt_finish).performClick();
        await(finish::isFinishing);
        shadowOf(types).receiveResult(toFinish, Activity.RESULT_OK, shadowOf(finish).getResultIntent());
        assertTrue(types.isFinishing());
        // The attached plant's pid is the type's key, read back from the device record.
        assertEquals("succulent", call("device", "GET", "ble/" + MAC, null).getJSONObject("plant").getString("pid"));
    }

    @Test
    public void leafWizardCountsThenSpeciesBreedsAndDetail() throws Exception {
        // No sign-in and an empty DEVICE_MAC: the breeds screen opens PlantDetailActivity for a
        // row until a MAC is set again further down.
        AppConfig.DEVICE_MAC = "";
        AdvancedSearchPlantActivity wizard = Robolectric.buildActivity(AdvancedSearchPlantActivity.class).setup().get();
        TextView count = wizard.findViewById(R.id.title_bar_tips_count);
        // The title's count starts at 6 candidates; picking alternate phyllotaxy narrows it to 4
        // with no wait.
        await(() -> "6".equals(count.getText().toString()));
        clickRow(wizard, wizard.getString(R.string.advsearch_string_p1_1));       // alternate
        assertEquals("4", count.getText().toString());
        wizard.findViewById(R.id.advanced_search_plant_bt_next).performClick();   // leaf shape
        // Next sends a count request for step 1 that carries the chosen phyllotaxy.
        await(() -> last("plant/feature/count").getIntValue("step") == 1);
        assertEquals("Alternate", last("plant/feature/count").getString("phyllotaxy"));

        wizard.findViewById(R.id.title_bar_look_result).performClick();
        Intent toResult = started(wizard, AdvancedSearchPlantResultActivity.class);
        Activity result = Robolectric.buildActivity(AdvancedSearchPlantResultActivity.class, toResult).setup().get();
        await(() -> shows(result, "Monstera deliciosa"));
        clickRow(result, "Monstera deliciosa");                                   // monstera: 2 breeds
        Intent toBreeds = started(result, AdvancedSearchPlantResultDetailsActivity.class);
        // Monstera has two breeds, passed to the breeds screen as the sum extra.
        assertEquals(2, toBreeds.getIntExtra("sum", 0));
        Activity breeds = Robolectric.buildActivity(AdvancedSearchPlantResultDetailsActivity.class, toBreeds).setup().get();
        await(() -> shows(breeds, "Monstera adansonii"));
        clickRow(breeds, "Monstera adansonii");
        Intent toDetail = started(breeds, PlantDetailActivity.class);
        assertEquals("monstera adansonii", toDetail.getStringExtra("plantId"));
        AppConfig.DEVICE_MAC = MAC;                                                // searching for a device: attach
        // The same row now opens FinishAddFlowerActivity with the same plantId.
        clickRow(breeds, "Monstera adansonii");
        assertEquals("monstera adansonii", started(breeds, FinishAddFlowerActivity.class).getStringExtra("plantId"));
    }

    @Test
    public void advancedSearchFromPlantlessDeviceAttachesOneBreedPlantAndOpensHome() throws Exception {
        signIn("ann@example.org", "secret1");
        bindDevice(MAC);
        AppConfig.DEVICE_MAC = MAC;
        // opened as the device list opens it for a device without a plant
        Intent open = new Intent().putExtra("startDeviceFragment", true).putExtra("bindDevicesEntity", JSON.parseObject(
                call("device", "GET", "ble/" + MAC, null).toJSONString(), BindDevicesEntity.class));
        // The extras copy the device list's: startDeviceFragment set to true and the device record
        // parsed into BindDevicesEntity.
        SearchPlantActivity search = Robolectric.buildActivity(SearchPlantActivity.class, open).setup().get();
        String entry = search.getString(R.string.lt_view_plant_fragment_top);
        await(() -> shows(search, entry));
        // A positive height shows the header has been laid out, not only added.
        assertTrue(find(search, entry).getHeight() > 0);
        ((View) find(search, entry).getParent()).performClick();                  // the list's header
        Intent toWizard = started(search, AdvancedSearchPlantActivity.class);
        Activity wizard = Robolectric.buildActivity(AdvancedSearchPlantActivity.class, toWizard).setup().get();
        shadowOf(wizard).setCallingActivity(search.getComponentName());          // started for a result
        await(() -> "6".equals(((TextView) wizard.findViewById(R.id.title_bar_tips_count)).getText().toString()));
        wizard.findViewById(R.id.title_bar_look_result).performClick();
        Intent toResult = started(wizard, AdvancedSearchPlantResultActivity.class);
        Activity result = Robolectric.buildActivity(AdvancedSearchPlantResultActivity.class, toResult).setup().get();
        await(() -> shows(result, "Aloe vera"));
        clickRow(result, "Aloe vera");                                            // aloe: one breed
        // With a single breed, the result screen skips the breeds screen and opens
        // FinishAddFlowerActivity directly.
        Intent toFinish = started(result, FinishAddFlowerActivity.class);
        Activity finish = Robolectric.buildActivity(FinishAddFlowerActivity.class, toFinish).setup().get();
        await(() -> shows(finish, "Aloe vera"));
        finish.findViewById(R.id.finishaddflower_bt_finish).performClick();
        await(finish::isFinishing);

        // Results travel back by hand, innermost first: finish to result, result to wizard, wizard
        // to search; the wizard finishes once it has its result.
        shadowOf(result).receiveResult(toFinish, Activity.RESULT_OK, shadowOf(finish).getResultIntent());
        shadowOf(wizard).receiveResult(toResult, Activity.RESULT_OK, shadowOf(result).getResultIntent());
        assertTrue(wizard.isFinishing());
        shadowOf(search).receiveResult(toWizard, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
        // The search screen then opens the device's home with the updated BindDevicesEntity under
        // the BindDevicesEntity extra.
        Intent home = started(search, FlowerCareNewActivity.class);
        assertEquals("aloe vera", ((BindDevicesEntity) home.getSerializableExtra("BindDevicesEntity")).getPlant().getPid());
        assertEquals("aloe vera", call("device", "GET", "ble/" + MAC, null).getJSONObject("plant").getString("pid"));
    }

    @Test
    public void plantDetailShowsBasicInfoAndCare() throws Exception {
        // No sign-in is made for the detail screen; the plantId extra alone chooses the plant.
        Intent intent = new Intent().putExtra("plantId", "ficus elastica");
        Activity detail = Robolectric.buildActivity(PlantDetailActivity.class, intent).setup().get();
        // The family name marks the end of loading; the other fields are then checked without
        // waiting.
        await(() -> shows(detail, "Moraceae"));
        assertTrue(shows(detail, "South and Southeast Asia"));
        assertTrue(shows(detail, "Well-drained potting mix"));
        assertTrue(shows(detail, "Cut above a node to branch."));
        assertEquals("Ficus elastica", ((TextView) detail.findViewById(R.id.title_bar_title)).getText().toString());
    }

    @Test
    public void switchPlantPicksOneFromOtherDeviceDeletesCurrentAndAdds() throws Exception {
        signIn("ann@example.org", "secret1");
        bindDevice(MAC);
        bindDevice("C4:7C:8D:60:00:02");
        call("device", "POST", "ble/" + MAC + "/plant", new JSONObject().fluentPut("pid", "aloe vera"));
        // The rose is posted to the first sensor last and its tid becomes PLANT_TID; basil goes on
        // the second sensor.
        String current = call("device", "POST", "ble/" + MAC + "/plant", new JSONObject().fluentPut("pid", "rosa chinensis")).getString("tid");
        call("device", "POST", "ble/C4:7C:8D:60:00:02/plant", new JSONObject().fluentPut("pid", "ocimum basilicum"));
        AppConfig.DEVICE_MAC = MAC;
        AppConfig.PLANT_TID = current;
        Intent open = new Intent().putExtra("bindDevicesEntity", JSON.parseObject(
                call("device", "GET", "ble/" + MAC, null).toJSONString(), BindDevicesEntity.class));

        SwitchPlantActivity pick = Robolectric.buildActivity(SwitchPlantActivity.class, open).setup().get();
        await(() -> shows(pick, "Ocimum basilicum") && shows(pick, "Aloe vera"));
        clickRow(pick, "Ocimum basilicum");                                       // on the other device
        confirm();
        await(pick::isFinishing);
        BindDevicesEntity switched = (BindDevicesEntity) shadowOf(pick).getResultIntent().getSerializableExtra("newBindDevicesEntity");
        assertEquals("ocimum basilicum", switched.getPlant().getPid());
        // Picking another sensor's plant moves it: the first sensor now has basil and the second
        // has no plant.
        assertEquals("ocimum basilicum", call("device", "GET", "ble/" + MAC, null).getJSONObject("plant").getString("pid"));
        assertNull(call("device", "GET", "ble/C4:7C:8D:60:00:02", null).getJSONObject("plant"));

        // Each phase builds a fresh screen from the same intent, whose device record was read
        // before the switch.
        SwitchPlantActivity delete = Robolectric.buildActivity(SwitchPlantActivity.class, open).setup().get();
        await(() -> shows(delete, "Ocimum basilicum"));
        longClickRow(delete, "Ocimum basilicum");                                 // the current one
        confirm();
        await(delete::isFinishing);
        // After the delete the screen finishes with result code 104.
        assertEquals(104, shadowOf(delete).getResultCode());

        SwitchPlantActivity add = Robolectric.buildActivity(SwitchPlantActivity.class, open).setup().get();
        // The add button opens the search screen; its answer is replaced by a PlantEntity that
        // carries only a pid.
        add.findViewById(R.id.switchplant_btn_add_plant).performClick();
        Intent toSearch = started(add, SearchPlantActivity.class);
        PlantEntity added = new PlantEntity();
        added.setPid("aloe vera");
        shadowOf(add).receiveResult(toSearch, Activity.RESULT_OK, new Intent().putExtra("newPlantEntity", added));
        // The added plant comes back inside the BindDevicesEntity the switch screen returns.
        assertEquals("aloe vera", ((BindDevicesEntity) shadowOf(add).getResultIntent()
                .getSerializableExtra("newBindDevicesEntity")).getPlant().getPid());
    }

    @Test
    public void editPlantChangesAliasAndUploadsPhoto() throws Exception {
        signIn("ann@example.org", "secret1");
        bindDevice(MAC);
        String tid = call("device", "POST", "ble/" + MAC + "/plant", new JSONObject().fluentPut("pid", "aloe vera")).getString("tid");
        AppConfig.DEVICE_MAC = MAC;
        AppConfig.PLANT_TID = tid;
        Intent open = new Intent().putExtra("bindDevicesEntity", JSON.parseObject(
                call("device", "GET", "ble/" + MAC, null).toJSONString(), BindDevicesEntity.class));
        EditPlantInfoNewActivity edit = Robolectric.buildActivity(EditPlantInfoNewActivity.class, open).setup().get();

        edit.findViewById(R.id.editplantinfo_adv_plant_photo).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(1).performClick();
        Intent pickIntent = started(edit, SelectImageActivity.class);           // the album, through ImageUtils
        // The picker is started with isSelect0 set to 1.
        assertEquals(1, pickIntent.getIntExtra("isSelect0", 0));
        File photo = File.createTempFile("plant", ".jpg");
        // Seven bytes that start with FF D8 and end with FF D9, the JPEG start and end markers.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitToast(R.string.changed_success);
        String url = call("device", "GET", "ble/" + MAC, null).getJSONObject("plant").getString("url");
        // The uploaded object is keyed by the last path segment of the plant's url, and its length
        // matches the 7 bytes written.
        assertEquals(7, backend.uploaded(url.substring(url.lastIndexOf('/') + 1)).length);

        edit.findViewById(R.id.editplantinfo_iv_edit_plant_name).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("Kitchen aloe");
        // The new alias is confirmed in the input dialog; the test then leaves with back and reads
        // the alias from the device record.
        input.getActionButton(DialogAction.POSITIVE).performClick();
        edit.onBackPressed();
        await(edit::isFinishing);
        assertEquals("Kitchen aloe", call("device", "GET", "ble/" + MAC, null).getJSONObject("plant").getString("alias"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void emptyResultsAnswer301() throws Exception {
        signIn("ann@example.org", "secret1");
        SearchPlantActivity search = Robolectric.buildActivity(SearchPlantActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.handaddflower_ed_search)).setText("no such plant");
        // An unknown keyword shows the no-plant label instead of rows.
        await(() -> shows(search, search.getString(R.string.noPlant_label_noPlant)));

        Intent unknown = new Intent().putExtra("plantId", "no such plant");
        // The activity is not kept; only its toast is awaited.
        Robolectric.buildActivity(PlantDetailActivity.class, unknown).setup();
        awaitToast(R.string.plant_not_found);

        Robolectric.buildActivity(SwitchPlantActivity.class).setup();            // no plants yet
        awaitToast(R.string.common_no_more_than);

        // Whorled phyllotaxy at step 0 yields no species, so the result screen shows a toast and
        // its empty-list tip.
        Intent noSpecies = new Intent().putExtra("phyllotaxy", "whorled").putExtra("step", 0);
        Activity result = Robolectric.buildActivity(AdvancedSearchPlantResultActivity.class, noSpecies).setup().get();
        awaitToast(R.string.no_data);
        assertEquals(View.VISIBLE, result.findViewById(R.id.view_list_empty_ll_tip).getVisibility());
    }

    @Test
    public void badParametersAnswer212() throws Exception {
        signIn("ann@example.org", "secret1");
        bindDevice(MAC);
        String tid = call("device", "POST", "ble/" + MAC + "/plant", new JSONObject().fluentPut("pid", "aloe vera")).getString("tid");
        AppConfig.DEVICE_MAC = MAC;
        // PLANT_TID is emptied before the switch screen loads its list.
        AppConfig.PLANT_TID = "";
        SwitchPlantActivity pick = Robolectric.buildActivity(SwitchPlantActivity.class).setup().get();
        await(() -> shows(pick, "Aloe vera"));
        call("device", "DELETE", "plant/" + tid, null);                          // gone meanwhile
        longClickRow(pick, "Aloe vera");
        confirm();
        // Deleting a plant that is already gone gets the bad-parameter answer, shown as
        // network_parameter_error.
        awaitToast(R.string.network_parameter_error);

        Intent dropped = new Intent().putExtra("plantId", "dropped from the database");
        // A plantId the backend does not know gives plant_not_found on load, and pressing finish
        // anyway gives the parameter error.
        Activity finish = Robolectric.buildActivity(FinishAddFlowerActivity.class, dropped).setup().get();
        awaitToast(R.string.plant_not_found);
        finish.findViewById(R.id.finishaddflower_bt_finish).performClick();
        awaitToast(R.string.network_parameter_error);
    }

    // ---------------------------------------------------------------- helpers

    /** Sends a request as the screens do; returns the answer's data (null unless 100). */
    private JSONObject call(String service, String method, String path, JSONObject data) throws Exception {
        final String[] body = new String[1];
        // Same request path as the screens; await blocks until one callback has filled body.
        AppHttp.postDevice(service, method, path, data, new StringCallback() {
            @Override
            public void onSuccess(Call call, String s) {
                body[0] = s;
            }

            @Override
            public void onFail(Call call, IOException e) {
                // A failure is recorded as an empty object, which has no status, so the method
                // returns null.
                body[0] = "{}";
            }
        });
        await(() -> body[0] != null);
        JSONObject answer = JSON.parseObject(body[0]);
        // Only status 100 yields the data object; e.g. an answer with status 301 or 212 returns
        // null.
        return answer.getIntValue("status") == 100 ? answer.getJSONObject("data") : null;
    }

    private void bindDevice(String mac) throws Exception {
        // assertNotNull fails the test unless the bind answer has status 100; the serial is SN
        // plus the MAC without colons, e.g. SNC47C8D600001.
        assertNotNull(call("device", "POST", "ble/" + mac, new JSONObject().fluentPut("name", "Flower care")
                .fluentPut("model", "hhcc.plantmonitor.v1").fluentPut("sn", "SN" + mac.replace(":", ""))
                .fluentPut("h_v", "3.2.1").fluentPut("battery", 90)));
    }

    /** The data of the last request for this path. */
    private JSONObject last(String path) {
        JSONObject found = new JSONObject();
        // Every recorded request is scanned and later matches overwrite earlier ones, so the
        // newest wins; with no match an empty JSONObject is returned, whose getIntValue reads 0.
        for (String r : backend.requests()) {
            JSONObject req = JSON.parseObject(r);
            // endsWith on "/" + path matches whole trailing segments, so plant/alias does not also
            // match a path ending in xplant/alias.
            if (req.getString("path").endsWith("/" + path)) found = req.getJSONObject("data");
        }
        return found;
    }

    /** The next screen of that class this one started. */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        // Started intents are drained until one names the wanted class; intents for other classes,
        // or with no component, are used up on the way, so lookups must follow start order.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName())));
        // Fails with the screen's simple name if the queue runs out without a match.
        assertNotNull(screen.getSimpleName() + " not started", intent);
        return intent;
    }

    private void confirm() {
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void awaitToast(int text) throws Exception {
        String want = org.robolectric.RuntimeEnvironment.getApplication().getString(text);
        await(() -> want.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing recorded toasts after a match keeps a later awaitToast for the same text from
        // being satisfied by this one.
        ShadowToast.reset();
    }

    private static int marks(Spanned text) {
        // Counts the ForegroundColorSpan marks over the whole text; the keyword test expects
        // exactly one.
        return text.getSpans(0, text.length(), ForegroundColorSpan.class).length;
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    private static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** A shown TextView whose text is or contains the given text. */
    private static TextView find(View view, String text) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Matching is by contains, so the first TextView in child order wins; e.g. "Aloe" would
        // match a row reading "Aloe vera".
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the list row that shows the text, as a finger would. */
    private void clickRow(Activity activity, String text) {
        View row = row(activity, text);
        // List rows go through performItemClick with their position and item id, so the list's
        // OnItemClickListener receives them; RecyclerView rows get a plain performClick.
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        } else {
            row.performClick();
        }
        idle();
    }

    private void longClickRow(Activity activity, String text) {
        View row = row(activity, text);
        // The row must sit in an AbsListView; its long-click listener is called directly, with the
        // position also given as the id.
        AbsListView list = (AbsListView) row.getParent();
        int pos = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos);
        idle();
    }

    private static View row(Activity activity, String text) {
        View row = find(activity, text);
        // Climbs from the matched TextView until its parent is an AbsListView or RecyclerView; the
        // text must therefore be inside a row of one of them.
        while (!(row.getParent() instanceof AbsListView) && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
