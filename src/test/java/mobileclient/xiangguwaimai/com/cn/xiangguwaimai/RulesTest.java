/*
 * Pins down three groups of rules with plain JUnit and canned data. The first is how
 * CommonUtil.getData handles a reply envelope. The second is the CheckUtils and Tools input
 * checks, which answer a string resource id, or -1 when the input passes. The third is the
 * parseNetworkResponse methods of two callbacks, which are fed OkHttp responses built by reply, so
 * no network is touched. The error case shows that a parser raises the same HouMeException, with
 * the same message, as getData.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.exception.HouMeException;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.AddressBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.OrdersBean;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.AddressCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.callback.OrderDetailCallback;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CheckUtils;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.CommonUtil;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils.Tools;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.*;

/** The rules that the jobs rest on: the server reply's envelope, the input checks, and the reply parsers. */
public class RulesTest {

    @Test
    public void envelopeGivesTheReplyOrTheServersMessage() throws Exception {
        // On result success the whole reply comes back as a JSONObject, so fields such as userId
        // are read from its top level.
        assertEquals("1", CommonUtil.getData("{\"result\":\"success\",\"userId\":\"1\"}").getString("userId"));
        // Any other result turns into a HouMeException whose message is the server's errMsg text.
        HouMeException refused = assertThrows(HouMeException.class,
                () -> CommonUtil.getData("{\"result\":\"error\",\"errMsg\":\"用户名或密码错误\"}"));
        assertEquals("用户名或密码错误", refused.getMessage());
        // A body that is not JSON, such as an HTML error page, ends in HouMeException too, and so
        // does a null body.
        assertThrows(HouMeException.class, () -> CommonUtil.getData("<html>502</html>"));
        assertThrows(HouMeException.class, () -> CommonUtil.getData(null));
    }

    @Test
    public void phoneChecks() {
        // Each check answers the resource id of the first message that applies, or -1 when the
        // input passes; here ten digits fail the format and eleven pass.
        assertEquals(R.string.phone_is_empty, CheckUtils.checkPhone(""));
        assertEquals(R.string.phone_not_format, CheckUtils.checkPhone("1380000000"));
        assertEquals(-1, CheckUtils.checkPhone("13800000000"));
        // isMobileNO looks at the prefix as well as the length: 159 passes, while the 129 prefix
        // and a twelve-digit number fail.
        assertTrue(Tools.isMobileNO("15912345678"));
        assertFalse(Tools.isMobileNO("12912345678"));
        assertFalse(Tools.isMobileNO("159123456789"));
    }

    @Test
    public void passwordChecks() {
        assertEquals(R.string.password_is_empty_set, CheckUtils.checkPassword(""));
        // The space is reported rather than the format, although abc 123 is seven characters,
        // longer than the passing abc123.
        assertEquals(R.string.password_contain_space, CheckUtils.checkPassword("abc 123"));
        // Four characters fail, twenty-three fail, and a # fails as well; six letters and digits
        // pass.
        assertEquals(R.string.password_not_format, CheckUtils.checkPassword("ab12"));
        assertEquals(R.string.password_not_format, CheckUtils.checkPassword("abc12345678901234567890"));
        assertEquals(R.string.password_not_format, CheckUtils.checkPassword("abc#1234"));
        assertEquals(-1, CheckUtils.checkPassword("abc123"));
        // The repeat field has its own empty message but shares the password format message.
        assertEquals(R.string.repeat_password_is_empty, CheckUtils.checkRepeatPassword(""));
        assertEquals(R.string.password_not_format, CheckUtils.checkRepeatPassword("ab12"));
        assertEquals(-1, CheckUtils.checkRepeatPassword("abc123"));
    }

    @Test
    public void addressChecks() {
        assertEquals(R.string.address_name_is_empty, CheckUtils.checkAddressName(""));
        assertEquals(R.string.address_name_blank_space, CheckUtils.checkAddressName("王 五"));
        assertEquals(-1, CheckUtils.checkAddressName("王五"));
        // The literal 请选择 counts as an empty area, whereas a place name passes.
        assertEquals(R.string.address_area_is_empty, CheckUtils.checkAddressArea("请选择"));
        assertEquals(-1, CheckUtils.checkAddressArea("武林广场"));
        assertEquals(R.string.address_is_empty, CheckUtils.checkAddressDetail(""));
        assertEquals(R.string.address_blank_space, CheckUtils.checkAddressDetail("3号楼 501"));
        // Builds 51 copies of one character; a detail of that length fails the format, while the
        // seven-character 3号楼501室 passes.
        assertEquals(R.string.address_not_format, CheckUtils.checkAddressDetail(new String(new char[51]).replace('\0', '楼')));
        assertEquals(-1, CheckUtils.checkAddressDetail("3号楼501室"));
    }

    @Test
    public void allEmptyChecksHoldOnlyWhenEachIsEmpty() {
        // Fully qualified because the import already names utils.CommonUtil. This isAllEmpty takes
        // strings and lists alike and treats null, an empty string and an empty list as empty.
        assertTrue(mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil.isAllEmpty("", null));
        assertFalse(mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil.isAllEmpty("", "王五"));
        assertTrue(mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil.isAllEmpty(new java.util.ArrayList<String>(), null));
        // One non-empty list is enough to make the answer false, even beside a null.
        assertFalse(mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils.CommonUtil.isAllEmpty(null, java.util.Arrays.asList("王五")));
    }

    @Test
    public void parsersTurnRepliesIntoBeans() throws Exception {
        // Only parseNetworkResponse is exercised, so the callback's delivery methods are left
        // empty.
        AddressCallback addresses = new AddressCallback() {
            public void onError(Call call, Exception e, int id) { }
            public void onResponse(List<AddressBean> response, int id) { }
        };
        // Each element of rows becomes one AddressBean, in the order of the array.
        List<AddressBean> list = addresses.parseNetworkResponse(reply("{\"result\":\"success\",\"rows\":["
                + "{\"deliveryId\":\"7\",\"name\":\"王五\",\"sex\":\"0\",\"phone\":\"13800000000\",\"city\":\"杭州市\",\"address\":\"武林广场 1号\"},"
                + "{\"deliveryId\":\"8\",\"name\":\"赵六\",\"sex\":\"1\",\"phone\":\"13800000001\",\"city\":\"杭州市\",\"address\":\"西溪 2号\"}]}"), 0);
        assertEquals(2, list.size());
        assertEquals("7", list.get(0).getDeliveryId());
        assertEquals("赵六", list.get(1).getName());

        OrderDetailCallback detail = new OrderDetailCallback() {
            public void onError(Call call, Exception e, int id) { }
            public void onResponse(OrdersBean response, int id) { }
        };
        // The bean comes from the order object, and its details array becomes a list whose number
        // fields are read as ints.
        OrdersBean order = detail.parseNetworkResponse(reply("{\"result\":\"success\",\"order\":{\"orderCode\":\"X1\",\"status\":\"1\","
                + "\"payAccount\":\"21.0\",\"details\":[{\"foodName\":\"香菇滑鸡饭\",\"number\":2}]}}"), 0);
        assertEquals("X1", order.getOrderCode());
        assertEquals("香菇滑鸡饭", order.getDetails().get(0).getFoodName());
        assertEquals(2, order.getDetails().get(0).getNumber());

        // An error envelope stops the parser with the server's errMsg, just as getData does.
        HouMeException refused = assertThrows(HouMeException.class,
                () -> detail.parseNetworkResponse(reply("{\"result\":\"error\",\"errMsg\":\"订单不存在\"}"), 0));
        assertEquals("订单不存在", refused.getMessage());
    }

    /**
     * OkHttp's Response.Builder will not build without a request, protocol, code and message, so
     * each is set before the JSON body.
     */
    private static Response reply(String json) {
        return new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
    }
}
