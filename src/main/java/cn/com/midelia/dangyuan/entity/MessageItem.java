package cn.com.midelia.dangyuan.entity;

/**
 * One short message read from the SMS provider. protocol 0 marks an ordinary text message.
 */
public class MessageItem {

    private int id;
    private int type;
    private String phone;
    private String body;
    private int protocol;

    public MessageItem() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}
