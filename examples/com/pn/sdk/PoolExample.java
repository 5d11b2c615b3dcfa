/*
 * Runs one whole host session against the pool proxy channel in a single test. It reads the
 * configuration from the app and installs listeners that print each callback. It then calls
 * onCreate, login, a guest login through the opened page's script interface, role submission,
 * event tracking, a product query, payment, an ad, a share, the user center and logout, in that
 * order. The only channel state the host writes, apart from the listeners, is sdkUserId, which the
 * login listener fills from the openId.
 */
package com.pn.sdk;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * The PoolSDK host's part, under Robolectric: SdkTest starts the app and the SDK server
 * stand-in; the host reads poolsdk.properties, sets its listeners on PoolProxyChannel and drives
 * it, printing every callback it gets ("host <- ...").
 * Run: mvn -q test -Dtest=PoolExample
 */
public class PoolExample extends SdkTest {
    @Test
    public void poolSdkHost() throws Exception {
        // Configuration is loaded before the channel singleton is fetched and before any step
        // runs.
        PoolSdkConfig.readConfig(app);
        final PoolProxyChannel channel = PoolProxyChannel.getInstance();
        // All listeners are assigned before the first step, so a callback fired during onCreate or
        // login is printed rather than lost.
        channel.callBackListener = (code, msg) -> System.out.println("host <- callback " + code + " " + msg);
        channel.loginListener = new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo info) {
                // Stores the openId on the channel's public sdkUserId field, so it is set from the
                // moment login succeeds.
                channel.sdkUserId = info.getOpenId();
                System.out.println("host <- login success, openId " + info.getOpenId());
            }

            @Override
            public void onLoginFailed(String error) {
                System.out.println("host <- login failed " + error);
            }
        };
        channel.logoutListener = () -> System.out.println("host <- logout");
        channel.payListenter = new PoolPayListener() {
            @Override
            public void onPaySuccess(String msg) {
                System.out.println("host <- pay success " + msg);
            }

            @Override
            public void onPayFailed(String custom, String msg) {
                System.out.println("host <- pay failed " + custom + ": " + msg);
            }
        };
        // Each step runs its action in the order written here, so later steps rely on the state
        // that earlier ones leave.
        step("onCreate", () -> channel.onCreate(game));
        step("login: the login page opens", () -> channel.login(game, "custom"));
        // The guest choice is made on the page that the login step started, so this step only
        // works after login has opened a page.
        step("the player chooses guest on the login page; the host checks the login",
                () -> jsApi(startedPage().get()).guestLogin());
        // The role info is given as five strings, with server s1 and role r1; the pay step repeats
        // these.
        step("submitRoleData", () -> channel.submitRoleData(game, new PoolRoleInfo("2", "s1", "r1", "Hero", "12")));
        Map<String, Object> consume = new HashMap<>();
        consume.put("name", "diamond");
        consume.put("value", "500");
        // The map is filled before the step and captured by the lambda, so the event carries name
        // diamond and value 500.
        step("trackEvent consume_currency 500", () -> channel.trackEvent(game, "consume_currency", consume));
        Map<Object, Object> products = new HashMap<>();
        products.put("coin.small", "");
        products.put("coin.large", "");
        // Product IDs are the map keys, and the values are left empty.
        step("queryWithProducts", () -> channel.queryWithProducts(products));
        // The product coin.small is one of the keys queried in the step before, and s1 and r1
        // match the submitted role.
        step("pay (the store stand-in answers unpaid)",
                () -> channel.pay(game, new PoolPayInfo("coin.small", "s1", "r1", "12", "order-custom")));
        Map<Object, Object> ad = new HashMap<>();
        ad.put("type", "1");
        step("adShow", () -> channel.adShow(ad));
        Map<Object, Object> share = new HashMap<>();
        share.put("share_type", "instagram_capture");
        // share_type and share_image_data travel together in one map, and the image is given
        // inline as a base64 string.
        share.put("share_image_data", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        step("showShareView instagram_capture", () -> channel.showShareView(share));
        step("openChannelCenter: the user center page opens", () -> channel.openChannelCenter(game));
        // Logout comes last, so every earlier call runs while the guest session is active.
        step("logout", () -> channel.logout(game));
    }
}
