package com.norvevik.mobile;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Util {

/**
* 문자열에 콤마 삽입
*/
    public String cutMoney(String buf){

        DecimalFormat dformat = new DecimalFormat("#,##0");  // 10진법을 이용해서 문자열을 만들어준다.
        
        // buf must be a plain int string. "1,000", "", decimals or values beyond int range throw
        // NumberFormatException. For example, "1234567" gives "1,234,567".
        return dformat.format(Integer.parseInt(buf));
    }

    public String addSpace(String buf){
//      긴 문자열이 자동으로 줄 바꿈 되도록 18, 36번째 위치에 공백을 넣는 부분
        
        String str = buf;
        if(str.length() >= 18){

            StringBuffer sb = new StringBuffer();

            sb.append(str);
            sb.insert(18, " ");
            str = sb.toString();
            
            if(str.length() >= 36){

                StringBuffer sb2 = new StringBuffer();
                
                sb2.append(str);
                // Index 36 counts the space already inserted at 18.
                sb2.insert(36, " ");
                str = sb2.toString();
                
            } else {
                str = sb.toString();
            }                
            
        }

        return str;        
    }    

    /** Parses the stream with the reader and closes it, whether or not parsing succeeds. */
    public static void parse(XMLReader xr, InputStream in) throws IOException, SAXException {
        try {
            xr.parse(new InputSource(in));
        } finally {
            if (in != null)
                in.close();
        }
    }

    /** A screen that downloads its list images. */
    public interface RemoteImage {
        Bitmap getRemoteImage(URL aURL);
    }

    /**
     * Downloads the image off the UI thread and sets it on the UI thread, unless the view has
     * been given another image meanwhile.
     */
    public static void loadImage(final RemoteImage source, final ImageView imgv, final URL aURL) {
        final Handler ui = new Handler(Looper.getMainLooper());
        imgv.setTag(R.id.wvLeftImage, aURL);
        new Thread() {
            public void run() {
                final Bitmap bm = source.getRemoteImage(aURL);
                ui.post(new Runnable() {
                    public void run() {
                        if (imgv.getTag(R.id.wvLeftImage) == aURL)
                            imgv.setImageBitmap(bm);
                    }
                });
            }
        }.start();
    }

}
