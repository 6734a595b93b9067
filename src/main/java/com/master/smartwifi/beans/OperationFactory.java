/*
 * Builds the list of actions offered for a network from three parallel tables, where one position
 * indexes the type, icon string and name string together. getOperationBeanList picks one position
 * list by type and encryption mode, and buildBeans turns each position into an OperationBean.
 */
package com.master.smartwifi.beans;

import com.master.smartwifi.R;

import java.util.ArrayList;

public final class OperationFactory {
	/**
	 * Maps each position to itself, so a bean's type equals its table position.
	 */
	static int [] indices = new int[]{0,1,2,3,4,5,6,7,8,9,10};
	static int [] iconResIds = new int[]{
		R.string.icon_wifi_connect,
		R.string.icon_safe_sheild,
		R.string.icon_spy_detect,
		R.string.icon_speed_boost,
		R.string.icon_wifi_connect,
		R.string.icon_key_connect,
		R.string.icon_key_connect,
		R.string.icon_modify,
		R.string.icon_forget_pwd,
		R.string.icon_wifi_disconnect,
		R.string.icon_wifi_connect
	};
	static int [] nameResIds = new int[]{
		R.string.wifi_connecting,
		R.string.safe_check,
		R.string.rub_check,
		R.string.speed_test,
		R.string.direct_connect,
		R.string.key_connect,
		R.string.key_connect,
		R.string.password_connect,
		R.string.forget,
		R.string.disconnect_network,
		R.string.public_connect
	};
	
	// The operation lists below hold positions in the tables above.
	static int [] connectedOps = new int [] {
    		0,
    		8
    };
	
    static int [] devicesOps = new int [] {
    		1,
    		2,
    		3,
    		8,
    		9
    	};
    static int [] pwdOps = new int[]{
    		  4,6,7,8
    };
    
    static int [] keyOps  = new int [] {
    		5,
    		7
    };
    
    static int [] lockedOps = new int[]{
    		4,
    		8
    };
    static int [] publicOps = new int[]{
    	10	
    };
    static int [] keyOnlyOps = new int[]{
    	
    	6,7
    };
    
    /**
     * Creates a new list on each call; a position outside 0 to 10 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static ArrayList<OperationBean> buildBeans(int [] ops){
    	ArrayList<OperationBean> beans = new ArrayList<OperationBean>();
    	for(int i =0;i<ops.length;i++){
    		int index = ops[i];
    		OperationBean bean = new OperationBean();
    		bean.setType(indices[index]);
    		bean.setIcon(iconResIds[index]);
    		bean.setOperationName(nameResIds[index]);
    		beans.add(bean);
    	}
    	return beans;
    }
    /**
     * Type 4 and type 3 win whatever encryptMode is; types 1 and 2 then depend on the mode. For
     * example, type 2 with mode 2 gives keyOps {5, 7}, which yields beans of type 5 and type 7
     * named key_connect and password_connect. Any other combination returns null.
     */
    public static ArrayList<OperationBean> getOperationBeanList(int encryptMode,int type){
    		if(type == 4){
    			return buildBeans(connectedOps);
    		}if(type == 3){
    			return buildBeans(devicesOps);
    		}else if((type == 2 && encryptMode == 0)|| (type == 1 && encryptMode==0)){
    			return buildBeans(lockedOps);
    		}else if(type == 2 && encryptMode == 2){
    			return buildBeans(keyOps);
    		}else if(type == 1 && encryptMode ==2){
    			return buildBeans(keyOnlyOps);
    		}else if(type == 1 && encryptMode == 1){
    			return buildBeans(publicOps);
    		}else if(type == 2 && encryptMode == 1){
    			return buildBeans(publicOps);
    		}
    		return null;
    }
}
