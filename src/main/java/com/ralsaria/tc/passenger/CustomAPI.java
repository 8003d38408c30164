package com.ralsaria.tc.passenger;

/**
 * 需要定制化的服务器接口
 */
public class CustomAPI extends API {

}
