/*
 * Druid hands connection properties to this callback, which decrypts "config.password" with the
 * "config.key" value and supplies the result as the data source password.
 */
package com.nortavio.mybatis.support;

import com.alibaba.druid.util.DruidPasswordCallback;
import com.nortavio.core.util.AesUtil;
import com.nortavio.core.base.util.StringUtil;

import java.util.Properties;

public class DataSourcePasswordCallback extends DruidPasswordCallback {

    @Override
    public void setProperties(Properties properties) {
        // The base setup runs first, so the decrypted password set below takes precedence over it.
        super.setProperties(properties);
        String pwd = properties.getProperty("config.password");
        String key = properties.getProperty("config.key");
        // The configured password is AES-encrypted; decrypt it before handing it to Druid
        if(StringUtil.isNotBlank(pwd)){
            // A blank or missing password skips decryption, leaving whatever password the base
            // class set.
            setPassword(AesUtil.decryptByEcbPkcs7(pwd,key).toCharArray());
        }
    }
}
