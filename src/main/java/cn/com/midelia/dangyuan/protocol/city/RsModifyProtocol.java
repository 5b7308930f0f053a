/*
 * Carries a user's region assignment as two sets of codes, together with userId and trueName, and
 * converts them to and from org.json objects. One set is the Long-valued rsCity, rsDistrict,
 * rsTown and rsVillage, plus an account string and a 0/1 flag. The other is the Integer-valued
 * city, district, town and village. The constructor runs initialize(), so every id starts at -1,
 * the strings start empty and rsIsFull starts at 0, and fromJson(null) returns to that state.
 * toJson writes each field under a key equal to its field name and fromJson reads those same keys,
 * so a written object reads back with the same values. Each key is handled in its own try block,
 * so one bad value resets only that field to its default.
 */
package cn.com.midelia.dangyuan.protocol.city;

import cn.com.midelia.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class RsModifyProtocol extends BaseProtocol
{

  /**
   * User id; -1 when unset, when the key is missing or when the value cannot be read as an int.
   */
  private Integer userId;
  /**
   * 市
   */
  private Long rsCity;
  /**
   * 县级市
   */
  private Long rsDistrict;
  /**
   * 乡镇
   */
  private Long rsTown;
  /**
   * 村
   */
  private Long rsVillage;
  /**
   * 农商账号
   */
  private String rsAccount;
  /**
   * 是否是全滴滴乡镇，0不是，1是
   */
  private Integer rsIsFull;

  /**
   * 地市
   */
  private Integer city;
  /**
   * 县区/直管市
   */
  private Integer district;
  /**
   * 乡镇
   */
  private Integer town;
  /**
   * 村
   */
  private Integer village;

  /**
   * Defaults to the empty string, and so does a missing or unreadable trueName value in fromJson.
   */
  private String trueName;

  /**
   * 初始化
   */
  public RsModifyProtocol()
  {
    super();
    initialize();
  }

  /**
   * 初始化方法，重置成员变量
   */
  @Override
  public void initialize()
  {
    // -1 is the unset value for every id in both sets of codes; rsIsFull instead starts at 0, the
    // "no" value of its 0/1 flag.
    userId = -1;
    rsCity = (long) -1;
    rsDistrict = (long) -1;
    rsTown = (long) -1;
    rsVillage = (long) -1;
    rsAccount = "";
    rsIsFull = 0;
    city = -1;
    district = -1;
    town = -1;
    village = -1;
    trueName = "";
  }

  /**
   * 将数据打包Json
   */
  @Override
  public JSONObject toJson()
  {
    // Adds twelve keys onto the base class's object; each put is wrapped on its own, so a
    // JSONException on one key is printed and the rest are still added.
    JSONObject jsonObject = super.toJson();

    try
    {
      jsonObject.put("userId", userId);
    }
    catch (JSONException e1)
    {
      e1.printStackTrace();
    }
    try
    {
      // Unset ids are still sent, as -1, so a receiver finds the key whether or not a value was
      // set.
      jsonObject.put("rsCity", rsCity);
    }
    catch (JSONException e1)
    {
      e1.printStackTrace();
    }
    try
    {
      jsonObject.put("rsDistrict", rsDistrict);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    try
    {
      jsonObject.put("rsTown", rsTown);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    try
    {
      jsonObject.put("rsVillage", rsVillage);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    try
    {
      jsonObject.put("rsAccount", rsAccount);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    try
    {
      jsonObject.put("rsIsFull", rsIsFull);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    try
    {
      jsonObject.put("city", city);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    try
    {
      jsonObject.put("district", district);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    try
    {
      jsonObject.put("town", town);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    try
    {
      jsonObject.put("village", village);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    try
    {
      jsonObject.put("trueName", trueName);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return jsonObject;
  }

  /**
   * 从JSONObject中读取并分析数据
   * 
   * @param jsonObject
   */
  public void fromJson(JSONObject jsonObject)
  {
    // Null input restores the initialize() defaults, so a reused instance does not keep values
    // from an earlier reply.
    if (jsonObject == null)
    {
      initialize();
    }
    else
    {
      super.fromJson(jsonObject);
      // Fields are read one key at a time, and the order has no effect on the result because each
      // block only assigns its own field.
      try
      {
        if (jsonObject.has("trueName"))
        {
          trueName = jsonObject.getString("trueName");
        }
        else
        {
          trueName = "";
        }
      }
      catch (JSONException e)
      {
        trueName = "";
        e.printStackTrace();
      }
      try
      {
        // getInt throws JSONException for JSON null or for text that is not a number; the catch
        // then applies the same -1 as a missing key, so the field is overwritten on every call.
        if (jsonObject.has("userId"))
        {
          userId = jsonObject.getInt("userId");
        }
        else
        {
          userId = -1;
        }
      }
      catch (JSONException e)
      {
        userId = -1;
        e.printStackTrace();
      }
      try
      {
        // city, district, town and village use getInt and Integer fields, and each falls back to
        // -1 in exactly the same way as userId.
        if (jsonObject.has("city"))
        {
          city = jsonObject.getInt("city");
        }
        else
        {
          city = -1;
        }
      }
      catch (JSONException e)
      {
        city = -1;
        e.printStackTrace();
      }
      try
      {
        if (jsonObject.has("district"))
        {
          district = jsonObject.getInt("district");
        }
        else
        {
          district = -1;
        }
      }
      catch (JSONException e)
      {
        district = -1;
        e.printStackTrace();
      }
      try
      {
        if (jsonObject.has("town"))
        {
          town = jsonObject.getInt("town");
        }
        else
        {
          town = -1;
        }
      }
      catch (JSONException e)
      {
        town = -1;
        e.printStackTrace();
      }
      try
      {
        if (jsonObject.has("village"))
        {
          village = jsonObject.getInt("village");
        }
        else
        {
          village = -1;
        }
      }
      catch (JSONException e)
      {
        village = -1;
        e.printStackTrace();
      }
      try
      {
        // The rs codes are read with getLong into Long fields, so they can hold values beyond the
        // int range, unlike city, district, town and village above.
        if (jsonObject.has("rsCity"))
        {
          rsCity = jsonObject.getLong("rsCity");
        }
        else
        {
          rsCity = (long) -1;
        }
      }
      catch (JSONException e)
      {
        rsCity = (long) -1;
        e.printStackTrace();
      }
      try
      {
        if (jsonObject.has("rsDistrict"))
        {
          rsDistrict = jsonObject.getLong("rsDistrict");
        }
        else
        {
          rsDistrict = (long) -1;
        }
      }
      catch (JSONException e)
      {
        rsDistrict = (long) -1;
        e.printStackTrace();
      }
      try
      {
        if (jsonObject.has("rsTown"))
        {
          rsTown = jsonObject.getLong("rsTown");
        }
        else
        {
          rsTown = (long) -1;
        }
      }
      catch (JSONException e)
      {
        rsTown = (long) -1;
        e.printStackTrace();
      }
      try
      {
        if (jsonObject.has("rsVillage"))
        {
          rsVillage = jsonObject.getLong("rsVillage");
        }
        else
        {
          rsVillage = (long) -1;
        }
      }
      catch (JSONException e)
      {
        rsVillage = (long) -1;
        e.printStackTrace();
      }
      try
      {
        // A missing or unreadable account gives the empty string, the same as initialize().
        if (jsonObject.has("rsAccount"))
        {
          rsAccount = jsonObject.getString("rsAccount");
        }
        else
        {
          rsAccount = "";
        }
      }
      catch (JSONException e)
      {
        rsAccount = "";
        e.printStackTrace();
      }
      try
      {
        // The flag is taken as read, without a check that it is 0 or 1, so any integer in the
        // reply is kept; a missing key or an unreadable value gives 0.
        if (jsonObject.has("rsIsFull"))
        {
          rsIsFull = jsonObject.getInt("rsIsFull");
        }
        else
        {
          rsIsFull = 0;
        }
      }
      catch (JSONException e)
      {
        rsIsFull = 0;
        e.printStackTrace();
      }
    }
  }

  /**
   * 
   * @return userId
   */
  public Integer getUserId()
  {
    return userId;
  }

  /**
   * 
   * @param userId
   */
  public void setUserId(Integer userId)
  {
    this.userId = userId;
  }

  /**
   * @return 市
   */
  public Long getRsCity()
  {
    return rsCity;
  }

  /**
   * @param 设置
   *          市
   */
  public void setRsCity(Long rsCity)
  {
    this.rsCity = rsCity;
  }

  /**
   * @return 县级市
   */
  public Long getRsDistrict()
  {
    return rsDistrict;
  }

  /**
   * @param 设置
   *          县级市
   */
  public void setRsDistrict(Long rsDistrict)
  {
    this.rsDistrict = rsDistrict;
  }

  /**
   * @return 乡镇
   */
  public Long getRsTown()
  {
    return rsTown;
  }

  /**
   * @param 设置
   *          乡镇
   */
  public void setRsTown(Long rsTown)
  {
    this.rsTown = rsTown;
  }

  /**
   * @return 村
   */
  public Long getRsVillage()
  {
    return rsVillage;
  }

  /**
   * @param 设置
   *          村
   */
  public void setRsVillage(Long rsVillage)
  {
    this.rsVillage = rsVillage;
  }

  /**
   * @return 农商账号
   */
  public String getRsAccount()
  {
    return rsAccount;
  }

  /**
   * @param 设置
   *          农商账号
   */
  public void setRsAccount(String rsAccount)
  {
    this.rsAccount = rsAccount;
  }

  /**
   * @return 是否是全滴滴乡镇，0不是，1是
   */
  public Integer getRsIsFull()
  {
    return rsIsFull;
  }

  /**
   * @param 设置
   *          是否是全滴滴乡镇，0不是，1是
   */
  public void setRsIsFull(Integer rsIsFull)
  {
    // Stores the value as given, with no check against the 0/1 convention.
    this.rsIsFull = rsIsFull;
  }

  /**
   * @return 地市
   */
  public Integer getCity()
  {
    return city;
  }

  /**
   * @param 设置
   *          地市
   */
  public void setCity(Integer city)
  {
    this.city = city;
  }

  /**
   * @return 县区/直管市
   */
  public Integer getDistrict()
  {
    return district;
  }

  /**
   * @param 设置
   *          县区/直管市
   */
  public void setDistrict(Integer district)
  {
    this.district = district;
  }

  /**
   * @return 乡镇
   */
  public Integer getTown()
  {
    return town;
  }

  /**
   * @param 设置
   *          乡镇
   */
  public void setTown(Integer town)
  {
    this.town = town;
  }

  /**
   * @return 村
   */
  public Integer getVillage()
  {
    return village;
  }

  /**
   * @param 设置
   *          村
   */
  public void setVillage(Integer village)
  {
    this.village = village;
  }

  /**
   * @return trueName
   */
  public String getTrueName()
  {
    return trueName;
  }

  /**
   * @param 设置
   *          trueName
   */
  public void setTrueName(String trueName)
  {
    this.trueName = trueName;
  }
}
