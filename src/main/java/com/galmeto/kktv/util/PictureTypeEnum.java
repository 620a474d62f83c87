/*
 * Integer codes for picture types, which FileUploadHelper's switches map to server folders.
 */
package com.galmeto.kktv.util;

/**图片类型
 * 
 *
 */
public class PictureTypeEnum {
    public final static int portrait = 0;
    /**
     * picture has no case in either FileUploadHelper switch, so it yields null there.
     */
    public final static int picture = 1;
    public final static int poster = 2;
    public final static int resource = 3;
    public final static int background = 4;
    public final static int family_poster = 5;
    public final static int imchat = 6;
    /**
     * 举报文件
     */
    public final static int report = 7;
    /**
     * 申请认证文件
     */
    public final static int apply = 8;
    
}
