/*
 * Declares a pair of calls that write a response object to a stream and read one back as a given
 * class, with UTF-8 as the shared default charset.
 */
package com.octo.android.robospice.persistence.retrofit2.converter;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public interface RetrofitResponseConverter {

    Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    void saveObject(Object o, Class<?> responseclazz,
                    OutputStream oututstream) throws Exception;

    Object restoreObject(InputStream inputStream, Class<?> clazz)
            throws Exception;
    
}
