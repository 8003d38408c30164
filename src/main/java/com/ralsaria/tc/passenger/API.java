/*
 * Endpoint constants for the passenger backend, the push allot server, the MQTT broker and the map
 * geocoding, routing and place-search services. Backend paths are built by concatenating onto
 * SERVICE_URL once, at class initialization. The class is package-private, and CustomAPI
 * subclasses it.
 */
package com.ralsaria.tc.passenger;

/**
 * 服务器接口
 */
class API {
    /**
     * Base of every backend constant below, so changing it moves all the paths derived from it.
     */
    public static final String SERVICE_URL = "https://web-s1.passenger-service.example";

    public static final String PAYMENT_URL = SERVICE_URL + "/api/passenger/orderPaymeny";

    /**
     * MyApp passes this to ClientConfig.setAllotServer when it first sets up MPush.
     */
    public static final String MPUSH_SERVICE_URL = "http://aws-push.passenger-service.example:9999";

    /**
     * Not derived from SERVICE_URL and uses the tcp scheme rather than HTTP.
     */
    public static final String MQTT_SERVICE_URL = "tcp://mqtt.passenger-service.example:1883";

    public static final String GET_TOKEN_URL = SERVICE_URL + "/api/passenger/getToken";

    public static final String CANCEL_ORDER_URL = SERVICE_URL + "/api/passenger/cancelOrder";

    public static final String GET_NEAR_DRIVER_LIST_URL = SERVICE_URL + "/api/passenger/nearbyDrivers";

    /**
     * The GOOGLE_ constants point at a host separate from SERVICE_URL, and the TENCENT_ ones at
     * another, so map requests do not go through the backend.
     */
    public static final String GOOGLE_RGEO = "https://gmapapis.map-proxy.example/maps/api/geocode/json";


    public static final String GET_CHECK_CODE_URL = SERVICE_URL + "/api/passenger/getCheckCode";

    /**
     * Unlike most of these constants, this and the next three are not final and can be reassigned
     * at runtime. Their starting value is fixed when the class loads.
     */
    public static String PASSENGER_INFO_URL = SERVICE_URL + "/api/passenger/info";

    public static String DELETE_HISTORY_ORDER = SERVICE_URL + "/api/passenger/deletedOwnOrder";

    public static String GET_DRIVER_PHONE = SERVICE_URL + "/api/passenger/getDriverPhone";

    public static String CHINESE_MAINLAND_URL = SERVICE_URL + "/api/sys/isChineseMainland";

    public static final String ICBC_PAY = SERVICE_URL + "/api/passenger/getIcbcPassengerCenter";

    public static final String SERVICE_API_ORDER_URL = SERVICE_URL + "/api/order";

    public static final String EVALUATION_DRIVER = SERVICE_URL + "/api/passenger/evaluation";

    public static final String COMPLATE_TO_EVALUATION_DRIVER = SERVICE_URL + "/api/passenger/evaluationPoints";

    public static final String EASYALARM = SERVICE_URL + "/api/passenger/easyAlarm";

    public static final String ORDER_DRIVER_LOCATION = SERVICE_URL + "/api/passenger/driverLocationById";

    /**
     * Lives under the /front path rather than /api.
     */
    public static final String ROW_SHARE = SERVICE_URL + "/front/orderTrack";

    public static final String CONFIG_URL = SERVICE_URL + "/api/config/passengerGet";

    public static final String HISTORY_ORDER_URL = SERVICE_URL + "/api/passenger/orderList";

    public static final String RECHARGE_RECORD_URL = SERVICE_URL + "/api/passenger/rechargeRecord";

    public static final String SEND_ORDER_URL = SERVICE_URL + "/api/passenger/postOrder";

    public static final String RECHARGE_URL = SERVICE_URL + "/api/passenger/recharge";

    public static final String CHECK_HAS_NOT_COMP_ORDER_URL = SERVICE_URL + "/api/passenger/isAllowPost";

    public static final String TENCENT_RGEO = "https://apis.map.qq.com/ws/geocoder/v1";

    public static final String GOOGLE_ROUTE = "https://gmapapis.map-proxy.example/maps/api/directions/json";

    public static final String TENCENT_ROUTE = "https://apis.map.qq.com/ws/direction/v1/driving";

    public static final String GOOGLE_POI_KEYWORD = "https://gmapapis.map-proxy.example/maps/api/place/queryautocomplete/json";

    public static final String TENCENT_POI_KEYWORD = "https://apis.map.qq.com/ws/place/v1/suggestion";

    public static final String TENCENT_POI_NEARBY = "https://apis.map.qq.com/ws/place/v1/search";
}
