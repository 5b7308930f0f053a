package cn.com.midelia.dangyuan.protocol.city;

/**
 * 按城市ID获取分类及版本号的协议: the same body as CountrySeatProtocol ("cityid").
 */
public class GetCityDataVersionProtocol extends CountrySeatProtocol {

    private static final long serialVersionUID = -1190348247722685306L;
}
