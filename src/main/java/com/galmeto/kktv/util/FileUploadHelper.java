/*
 * Builds the addresses and relative storage paths used when uploading pictures, audio and video to
 * a file server. callMfsGetUploadRUL asks a remote service for an upload URL over HTTP and reads
 * its JSON reply. getUploadUrl and getFilesUploadUrl build a path locally from the business space,
 * a type folder, a date folder, the hour and a file name made from the user and the time. The
 * methods share no state beyond the logger and can be called in any order. Each returns null
 * rather than a value for unsupported types or missing arguments.
 */
package com.galmeto.kktv.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * 文件上传工具类
 * 
 */
public class FileUploadHelper {

	private static Logger logger = Logger.getLogger(FileUploadHelper.class);
	
	/**
	 * 调用Mfs服务获取token,得到文件的上传地址
	 * @param pictureType : 文件类型
	 * @param userId : 用户ID
	 * @param familyId : 家族ID,大于0时才传给Mfs服务
	 * @param domain : 第一个为Mfs服务地址,第二个为需使用的业务空间,不传为kktv
	 * @return : Mfs服务返回的上传地址,如果错误返回null
	 */
	public static String callMfsGetUploadRUL(int pictureType, int userId, int familyId, String... domain) {
		// domain[0] is the service address and is required; with a null array or no arguments
		// there is nothing to request.
		if (domain == null || domain.length < 1) {
			return null;
		}
		BufferedReader bReader = null;
		InputStream urlStream = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(domain[0]);
			sb.append("?method=getToken");
			// appkey falls back to kktv when only the address is given.
			sb.append("&appkey="+ (domain.length > 1 ? domain[1] : "kktv"));
			sb.append("&destFolder=");
			// Poster and resource share the picture folder here. picture and imchat have no case,
			// so they return null before any request is made.
			switch (pictureType) {
			case PictureTypeEnum.portrait:
				sb.append("portrait");
				break;
			case PictureTypeEnum.poster:
			case PictureTypeEnum.resource:
				sb.append("picture");
				break;
			case PictureTypeEnum.background:
				sb.append("background");
				break;
			case PictureTypeEnum.family_poster:
				sb.append("familyposter");
				break;
			case PictureTypeEnum.report:
				sb.append("report");
				break;
			case PictureTypeEnum.apply:
				sb.append("apply");
				break;
			default:
				return null;
			}
			// The callback is a single-quoted object literal, URL-encoded as UTF-8. For example,
			// userId 7, pictureType 0 and familyId 0 give {'userId':7,'pictureType':0}. A familyId
			// of 12 would add ,'familyId':12 before the closing brace.
			sb.append("&callback=");
			StringBuffer callback = new StringBuffer();
			callback.append("{'userId':");
			callback.append(userId);
			callback.append(",'pictureType':");
			callback.append(pictureType);
			if (familyId > 0) {
				callback.append(",'familyId':");
				callback.append(familyId);
			}
			callback.append("}");
			sb.append(URLEncoder.encode(callback.toString(),"utf-8"));

			// The full request URL, including the encoded callback, is logged at debug level.
			logger.debug("callMfsGetUploadRUL.url : " + sb.toString());
			
			//打开url连接
			URL url = new URL(sb.toString());
			URLConnection connection = url.openConnection(); 
			connection.setDoInput(true);
			connection.setRequestProperty("Connection", "close");
			connection.setRequestProperty("encode", "UTF-8");
			// Connecting may wait up to 15 seconds and each read up to 10. A timeout raises an
			// exception that the outer catch logs before null is returned.
			connection.setConnectTimeout(15*1000);
			connection.setReadTimeout(10*1000);

			StringBuffer sBuffer = new StringBuffer();
			urlStream = connection.getInputStream();
			
            //建立输入流
			bReader = new BufferedReader(new InputStreamReader(urlStream, "UTF-8")); 
			//读取返回结果  
			String line = "";  
			// Lines are joined without their line breaks, which leaves a JSON reply parseable.
			while ((line = bReader.readLine()) != null) {  
				sBuffer.append(line);  
			} 
			
			if (sBuffer != null && !"".equals(sBuffer.toString())) {
				String result = sBuffer.toString();
				
				JsonObject resJson = null;
				try {
					JsonParser parser = new JsonParser();
					resJson = parser.parse(result).getAsJsonObject();
				}catch (JsonSyntaxException e){
					logger.error("调用melot file server 获取token,结果不能转化成json对象",e);
					return null;
				}
				
				// Only rc 0 counts as success, and then body.uploadUrl is returned. A reply
				// lacking rc, body or uploadUrl throws inside the try and also ends in null.
				int rc = resJson.get("rc").getAsInt();
				if (rc == 0) {
					JsonObject bodyJson = resJson.get("body").getAsJsonObject();
					return bodyJson.get("uploadUrl").getAsString();
				}else {
					logger.error("调用melot file server 获取token,得到异常结果!rc:"+rc);
				}
				
			}
		} catch (Exception e) {
			logger.error("调用melot file server 获取token 失败.",e);
		} finally {
			// Both streams are closed here whether the request succeeded or failed.
			try {
				if (bReader != null) {
					bReader.close();
				}
				if (urlStream != null) {
					urlStream.close();
				}
            } catch (Exception e) {
            	logger.error("调用melot file server 获取token,关闭资源时发生IO异常.",e);
            	return null;
            }
			
		}
		return null;
	}
	
	/**
	 * 拼接文件保存在mfs上的相对路径
	 * @param userId
	 * @param pictureType
	 * @param localUrl 第一个为本地文件路径,第二个为业务空间,不传为kktv
	 * @return
	 * @throws Exception
	 */
	public static String getUploadUrl(int userId,int pictureType,String... localUrl)throws Exception{
		
		// Builds separator/space/group/date/hour/userId_<minute><second><milli><suffix> using
		// File.separator. For example, userId 100 at 14:05:07.042 with a.jpg gives name
		// 100_0507042.jpg under hour 14, since the parts are zero-padded.
		if (localUrl == null || localUrl.length < 1) {
			return null;
		}
		
		String groupName = null;
		// Unlike the token request, poster and resource map to different folders and imchat is
		// accepted. 9 and 10 are matched as literal numbers, and picture or any other type returns
		// null.
		switch (pictureType) {
		case PictureTypeEnum.portrait:
			groupName = "portrait";
			break;
		case PictureTypeEnum.poster:
			groupName = "poster";
			break;
		case PictureTypeEnum.resource:
			groupName = "picture";
			break;
		case PictureTypeEnum.background:
			groupName = "background";
			break;
		case PictureTypeEnum.family_poster:
			groupName = "familyposter";
			break;
		case PictureTypeEnum.imchat:
			groupName = "imchat";
			break;
		case PictureTypeEnum.report:
			groupName = "report";
			break;
		case PictureTypeEnum.apply:
			groupName = "apply";
			break;
		case 9:
			groupName = "videotape";
			break;
		case 10:
			groupName = "1v1image";
			break;
		default:
			return null;
		}
		// The time is read once from a single Calendar, so hour, minute, second and millisecond
		// all describe the same instant.
		Calendar currentTime = Calendar.getInstance();
		int hour = currentTime.get(Calendar.HOUR_OF_DAY); //24小时
		int minutes = currentTime.get(Calendar.MINUTE);
		int seconds = currentTime.get(Calendar.SECOND);
		int millSeconds = currentTime.get(Calendar.MILLISECOND);
		
		// The suffix starts at the last dot, so a path without one cannot give a file name.
		if (StringUtil.strIsNull(localUrl[0]) ||!localUrl[0].contains(".")) {
			return null;
		}
		
		String suffix = localUrl[0].substring(localUrl[0].lastIndexOf("."));
		String fileName = Integer.toString(userId) + "_" + String.format(Locale.ROOT, "%02d%02d%03d", minutes, seconds, millSeconds) + suffix;
		StringBuilder fileUrl = new StringBuilder(); 
		// File.separator makes this path backslash-separated on Windows and slash-separated
		// elsewhere.
		fileUrl.append(File.separator)
		.append(localUrl.length > 1 ? localUrl[1] : "kktv").append(File.separator)
		.append(groupName).append(File.separator)
		.append(DateUtil.getDateName()).append(File.separator)
		.append(hour).append(File.separator)
		.append(fileName);

        return fileUrl.toString();
	}
	
	
	
	
	/**
	 * 上传音频/视频获取对应的相对路径--这里的相对路径用于存入库或者缓存
	 * @param userId
	 * @param fileType 1--音频 其他--视频
	 * @param localUrl 第一个为本地文件路径,第二个为业务空间,不传为kktv
	 * @return
	 * @throws Exception
	 */
	public static String getFilesUploadUrl(int userId,int fileType,String... localUrl)throws Exception{
		
		if(localUrl==null || localUrl.length < 1){
			return null;
		}
		String groupName = null;
		// Only fileType 1 selects audio. Every other value, including 0 and negatives, selects
		// video, so this method never rejects a type.
		if(fileType == 1){
			groupName = "audio";
		}else{
			groupName = "video";
		}
		Calendar currentTime = Calendar.getInstance();
		int hour = currentTime.get(Calendar.HOUR_OF_DAY); //24小时
		int minutes = currentTime.get(Calendar.MINUTE);
		int seconds = currentTime.get(Calendar.SECOND);
		int millSeconds = currentTime.get(Calendar.MILLISECOND);
		
		if(StringUtil.strIsNull(localUrl[0])){
			return null;
		}
		if(!localUrl[0].contains(".")){
			return null;
		}
		String suffix = localUrl[0].substring(localUrl[0].lastIndexOf("."));
		// Same layout as getUploadUrl. For example, userId 100 at 14:05:07.042 with a.mp3 gives
		// 100_0507042.mp3.
		String fileName = Integer.toString(userId)+"_"+String.format(Locale.ROOT, "%02d%02d%03d", minutes, seconds, millSeconds)+suffix;
		StringBuilder fileUrl = new StringBuilder(); 
		fileUrl.append(File.separator)
		.append(localUrl.length > 1 ? localUrl[1] : "kktv").append(File.separator)
		.append(groupName).append(File.separator)
		.append(DateUtil.getDateName()).append(File.separator)
		.append(hour).append(File.separator)
		.append(fileName);

        return fileUrl.toString();
	}
	
	/**
	 * Formats the current local date as a four-digit year, month and day joined by slashes. trim
	 * removes the trailing space that the pattern adds.
	 */
	@Deprecated
	public static String getDateName(){
		//格式化当前系统日期
		GregorianCalendar now = new GregorianCalendar();  
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd ", Locale.CHINA);
        String nowDate = dateFormat.format(now.getTime());
		return nowDate.trim();
	}
	
}
