/*
 * Turns an address-lookup JSON reply into a top-level result code and three optional sections (cs,
 * rtpp, stun), each with its own code, text and a data object holding address string lists. The
 * static factory makes a JSONObject from text and passes it to the constructor. The constructor
 * reads keys in a fixed order and only when present, so absent sections stay null. An exception
 * there sets result to -1 and skips the sections after the failing one. Each nested bean catches
 * its own exceptions, so errors inside a section do not reach the outer handler. The nested
 * classes are inner (non-static) classes, so they can only be built through an outer instance.
 */
package com.yx.common.net.bean.result;

import android.text.TextUtils;

import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CS地址JSON解析bean
 */
public class ResultGetCSAddrBean
{
	/**
	 * Shared log tag, also used by the warnings of every nested bean.
	 */
	public static String TAG = USDKCallManager.TAG_USDK;
    public CsAddressBean cs_result;
    public StunAddressBean  stun_result;
    public RtppAddressBean rtpp_result;
    /**
     * Starts at -1 so the reply counts as failed until a "result" key is read.
     */
    public int result = -1;
    
    public ResultGetCSAddrBean(JSONObject jObject)
    {
    	// A null object leaves all three sections null and result at -1.
    	if(jObject == null)
    	{
    		this.result = -1;
    	}
    	else
    	{
	    	try
			{
				// When "result" is absent, result stays -1 and isSuccess is false, even if the
				// sections parse.
				if (jObject.has("result"))
				{
					result = jObject.getInt("result");
				}
				
				// getJSONObject throws when the value is not an object. The catch below then
				// leaves this section and every later one unset.
				if (jObject.has("cs_result"))
				{
					JSONObject csObj = jObject.getJSONObject("cs_result");
					cs_result = new CsAddressBean(csObj);
				}
				
				if (jObject.has("rtpp_result"))
				{
					JSONObject csObj = jObject.getJSONObject("rtpp_result");
					rtpp_result = new RtppAddressBean(csObj);
				}
				
				if (jObject.has("stun_result"))
				{
					JSONObject csObj = jObject.getJSONObject("stun_result");
					stun_result = new StunAddressBean(csObj);
				}
				
			}
			catch (Exception e)
			{
				// Overwrites any code already read, so a reply with result 0 but a malformed
				// section still reports failure.
				result = -1;
				Logger.warn(TAG, "cs json 解析出错 e="+ e.getLocalizedMessage());
				// Logging the raw object has its own try so a failure while logging cannot escape
				// the constructor.
				try{
					Logger.warn(TAG, "cs json 解析出错 jsonObject="+ jObject.toString());
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
				}
			}
    	}
    }
    
    /**
     * 是否解析获取成功
     * @return true-成功 false-失败
     */
    public boolean isSuccess()
    {
    	// Checks only the top-level code; the result codes of the cs, rtpp and stun sections are
    	// not consulted.
    	return this.result == 0;
    }
    
    /**
     * Returns null for null or empty text, or for text that is not a JSON object. Otherwise it
     * returns a bean that the caller checks with isSuccess. For example, {"result":0} gives a bean
     * with result 0, isSuccess true and all three sections null.
     */
    public static ResultGetCSAddrBean getBeanResultGetCSAddrFromJson(String jsonResult)
    {
    	ResultGetCSAddrBean bean = null;
    	
    	if(!TextUtils.isEmpty(jsonResult))
    	{
    		try
    		{
    			JSONObject jObject = new JSONObject(jsonResult);
    			bean = new ResultGetCSAddrBean(jObject);
    		}
    		catch(Exception e)
    		{
    			bean = null;
    			Logger.warn(TAG, "cs json 解析出错 e="+ e.getLocalizedMessage());
    		}
    	}
    	
    	return bean;
    }
    
    // 以下是bean类

    public class CsAddressBean
    {
        public CsAddressDataBean data;
        /**
         * Has no initializer, so a cs section without "result" reads as 0, unlike RtppAddressBean,
         * which defaults to -1.
         */
        public int result;
        public String result_txt;
        
        /**
         * No null check here; the outer constructor only passes objects returned by getJSONObject.
         */
        public CsAddressBean(JSONObject jObject)
        {
        	try
			{
				if (jObject.has("result"))
				{
					result = jObject.getInt("result");
				}
				
				if (jObject.has("data"))
				{
					JSONObject csObj = jObject.getJSONObject("data");
					data = new CsAddressDataBean(csObj);
				}
				
				if (jObject.has("result_txt"))
				{
					result_txt = jObject.getString("result_txt");
				}
			}
			catch (Exception e)
			{
				// Fields read before the exception, such as data, are kept alongside the -1.
				result = -1;
				Logger.warn(TAG, "cs json 解析出错 e="+ e.getLocalizedMessage());
			}
        }
        
        /**
         * cs地址返回数据信息
         */
        public class CsAddressDataBean
        {
            /**
             * Null when "csaddr" is absent and empty when the array is empty. Entries keep the
             * JSON array order.
             */
            public ArrayList<String> csaddr;

            
            public CsAddressDataBean(JSONObject jObject)
            {
            	if(jObject != null)
            	{
	            	try
					{
						if (jObject.has("csaddr"))
						{
							JSONArray csArray = jObject.getJSONArray("csaddr");
							// The list is assigned before the loop, so if reading an element
							// throws, the entries already added are kept.
							csaddr = new ArrayList<String>();
							
							for(int i=0;i<csArray.length();i++)
							{
								String serverIP = csArray.getString(i);
								csaddr.add(serverIP);
							}
						}
						
					}
					catch (Exception e)
					{
						Logger.warn(TAG, "cs json 解析出错 e="+ e.getLocalizedMessage());
					}
            	}
            }
        }
    }
    
    public class RtppAddressBean
    {
        public RtppAddressDataBean data;
        /**
         * Defaults to -1, so a missing "result" key reads as failure for this section.
         */
        public int result = -1;
        public String result_txt;

        public RtppAddressBean(JSONObject jObject)
        {
        	if(jObject != null)
        	{
	        	try
				{
					if (jObject.has("result"))
					{
						result = jObject.getInt("result");
					}
					
					if (jObject.has("data"))
					{
						JSONObject csObj = jObject.getJSONObject("data");
						data = new RtppAddressDataBean(csObj);
					}
					
					if (jObject.has("result_txt"))
					{
						result_txt = jObject.getString("result_txt");
					}
				}
				catch (Exception e)
				{
					result = -1;
					Logger.warn(TAG, "cs json 解析出错 e="+ e.getLocalizedMessage());
				}
        	}
        }
        
        /**
         * rtpp地址返回数据信息
         */
        public class RtppAddressDataBean
        {
            /**
             * Read independently of addrs; either can be null while the other is set.
             */
            public String ip;
            public ArrayList<String> addrs;

            
            public RtppAddressDataBean(JSONObject jObject)
            {
            	if(jObject != null)
            	{
	            	try
					{
						if (jObject.has("ip"))
						{
							ip = jObject.getString("ip");
						}
						
						if (jObject.has("addrs"))
						{
							JSONArray csArray = jObject.getJSONArray("addrs");
							addrs = new ArrayList<String>();
							
							for(int i=0;i<csArray.length();i++)
							{
								String serverIP = csArray.getString(i);
								addrs.add(serverIP);
							}
						}
						
					}
					catch (Exception e)
					{
						Logger.warn(TAG, "cs json 解析出错 e="+ e.getLocalizedMessage());
					}
            	}
            }
        }
    }
    
    public class StunAddressBean
    {
        public StunAddressDataBean data;
        /**
         * Has no initializer, so a missing "result" reads as 0, as in CsAddressBean.
         */
        public int result;
        public String result_txt;

        public StunAddressBean(JSONObject jObject)
        {
        	 if(jObject != null)
        	 {
	        	try
				{
					if (jObject.has("result"))
					{
						result = jObject.getInt("result");
					}
					
					if (jObject.has("data"))
					{
						JSONObject csObj = jObject.getJSONObject("data");
						data = new StunAddressDataBean(csObj);
					}
					
					if (jObject.has("result_txt"))
					{
						result_txt = jObject.getString("result_txt");
					}
				}
				catch (Exception e)
				{
					result = -1;
					Logger.warn(TAG, "cs json 解析出错 e="+ e.getLocalizedMessage());
				}
        	 }
        }
        
        /**
         * stun地址返回数据信息
         */
        public class StunAddressDataBean
        {
            /**
             * Null when "addrs" is absent. Filled in array order, and a failure mid-loop keeps the
             * entries read so far.
             */
            public ArrayList<String> addrs;

            
            public StunAddressDataBean(JSONObject jObject)
            {
            	if(jObject != null)
            	{
	            	try
					{
						if (jObject.has("addrs"))
						{
							JSONArray csArray = jObject.getJSONArray("addrs");
							addrs = new ArrayList<String>();
							
							for(int i=0;i<csArray.length();i++)
							{
								String serverIP = csArray.getString(i);
								addrs.add(serverIP);
							}
						}
						
					}
					catch (Exception e)
					{
						Logger.warn(TAG, "cs json 解析出错 e="+ e.getLocalizedMessage());
					}
            	}
            }
        }
    }
}
