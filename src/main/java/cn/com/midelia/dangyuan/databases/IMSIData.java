package cn.com.midelia.dangyuan.databases;

/**
 * The main module setting remembered for one SIM (IMSI). data holds the main type as text.
 */
public class IMSIData {

    private Long id;
    private String imsi;
    private String data;

    public IMSIData() {
    }

    public IMSIData(Long id) {
        this.id = id;
    }

    public IMSIData(Long id, String imsi, String data) {
        this.id = id;
        this.imsi = imsi;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
