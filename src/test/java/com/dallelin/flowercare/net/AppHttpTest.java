/*
 * Exercises AppHttp's device call, its answer parsing and its stored region and domain, against
 * the backend from AppTestBase. Recorder keeps the callbacks in order along with the success body,
 * and each test waits for "finish" because that event comes last on both the success and the
 * failure path. The backend records each request as JSON with service, method, path and data
 * fields, which shows what postDevice sent. The region and domain are read back after their static
 * fields are cleared by reflection, which checks that they were stored beyond memory.
 */
package com.dallelin.flowercare.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallelin.backend.BackendServer;
import com.dallelin.flowercare.AppTestBase;
import com.dallelin.flowercare.entity.shop.BaseDataEntity;
import com.dallelin.hhcc_common.base.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppHttpTest extends AppTestBase {

    /** Records what reaches a callback, in order. */
    private static class Recorder extends StringCallback {
        final List<String> events = new ArrayList<>();
        /**
         * Set only by onSuccess, so it stays null after a failed call.
         */
        String body;

        @Override
        public void onSuccess(Call call, String response) {
            body = response;
            events.add("success");
        }

        @Override
        public void onFail(Call call, IOException exception) {
            events.add("fail");
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    @Test
    public void postReachesBackendWithTokenAndAnswerParses() throws Exception {
        signIn("ann@example.org", "secret1");
        JSONObject data = new JSONObject();
        data.put("groupname", "Balcony");
        final Recorder created = new Recorder();
        // The arguments are the service, the HTTP method, the path, the JSON data and the
        // callback.
        AppHttp.postDevice("device", "POST", "group", data, created);
        await(() -> created.events.contains("finish"));

        JSONObject sent = JSON.parseObject(backend.requests().get(0));
        assertEquals("device", sent.getString("service"));
        assertEquals("POST", sent.getString("method"));
        // endsWith is used because the path the backend receives carries a prefix before "/group".
        assertTrue(sent.getString("path").endsWith("/group"));
        assertEquals("Balcony", sent.getJSONObject("data").getString("groupname"));
        // only a signed-in token gets a 100 from the device service
        BaseDataEntity entity = AppHttp.parseData(null, created.body);
        assertEquals(100, entity.getStatus());
        // The new group's id comes from the data field of the create answer.
        String groupId = JSON.parseObject(entity.getData()).getString("groupid");

        final Recorder listed = new Recorder();
        AppHttp.postDevice("device", "GET", "group", null, listed);
        await(() -> listed.events.contains("finish"));
        BaseDataEntity groups = AppHttp.parseData(null, listed.body);
        // Index 0 already exists, so the created group is the second one listed.
        assertEquals(groupId, JSON.parseArray(groups.getData()).getJSONObject(1).getString("groupid"));
    }

    @Test
    public void parseDataGivesNullForWhatIsNoAnswer() {
        // A non-JSON body and JSON without a status both give null, while a status alone is enough
        // to parse.
        assertNull(AppHttp.parseData(null, "<html>busy</html>"));
        assertNull(AppHttp.parseData(null, "{\"message\":\"x\"}"));
        assertEquals(301, AppHttp.parseData(null, "{\"status\":301}").getStatus());
    }

    @Test
    public void failedCallReachesOnFailThenOnFinish() throws Exception {
        signIn("ann@example.org", "secret1");
        BackendServer.stopRunning();                 // nothing listens at the domain any more
        final Recorder recorder = new Recorder();
        AppHttp.postDevice("device", "GET", "device", null, recorder);
        await(() -> recorder.events.contains("finish"));
        // The whole list is compared, so it rules out any success event and any other order.
        assertEquals("[fail, finish]", recorder.events.toString());
    }

    @Test
    public void regionAndDomainSurviveRestart() throws Exception {
        AppHttp.addRegion("us");
        AppHttp.setDomain(backend.getDomain());
        // With the cached fields nulled, the getters must read back what addRegion and setDomain
        // stored.
        forgetStatic("REGION");                      // a new process: nothing in memory
        forgetStatic("DOMAIN");
        assertEquals("us", AppHttp.getRegion());
        assertEquals(backend.getDomain(), AppHttp.getDOMAIN());

        AppHttp.addRegion("");                       // abandoned region choice
        AppHttp.resetDomain();
        forgetStatic("REGION");
        forgetStatic("DOMAIN");
        assertEquals("", AppHttp.getRegion());
        // After resetDomain, the domain falls back to the system property named by
        // DOMAIN_PROPERTY.
        assertEquals(System.getProperty(AppHttp.DOMAIN_PROPERTY), AppHttp.getDOMAIN());
    }

    private static void forgetStatic(String name) throws Exception {
        Field field = AppHttp.class.getDeclaredField(name);
        field.setAccessible(true);
        // setAccessible reaches the private field, and the null receiver works because the field
        // is static.
        field.set(null, null);
    }
}
