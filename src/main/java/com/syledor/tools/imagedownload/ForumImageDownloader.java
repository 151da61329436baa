/*
 * Fetches image streams for the image loader, adding a forum's session cookie and headers to
 * network requests. The constructor looks up the forum status by id once and keeps it for every
 * request. getStream sends HTTP and HTTPS URIs to getStreamFromNetwork and hands the other schemes
 * to the base loader's readers. getStreamFromNetwork opens each hop, including each redirect,
 * through createConnection, so headers and the cookie decision are worked out again for every host
 * in the chain.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.util.ConnectionUtils;
import com.syledor.tapatalkpro.util.RequestHeaderUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

public final class ForumImageDownloader extends BaseImageDownloader{
	
	/**
	 * Null when the manager has no status for the id; requests then carry no forum cookie, Referer
	 * or forum headers.
	 */
	public ForumStatus forumStatus;
	public Context context;
	public ForumImageDownloader(Context context, int fid) {
		super(context);
		this.context = context;
		forumStatus = ForumStatusManager.getInstance().getForumStatus(fid);
	}
	
	
    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        switch (ImageDownloader.Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return getStreamFromNetwork(imageUri,extra);
            case FILE:
                return getStreamFromFile(imageUri, extra);
            case CONTENT:
                return getStreamFromContent(imageUri, extra);
            case ASSETS:
                return getStreamFromAssets(imageUri, extra);
            case DRAWABLE:
                return getStreamFromDrawable(imageUri, extra);
            default:
                return getStreamFromOtherSource(imageUri, extra);
        }
    }
    
    
    
    /**
     * A plain substring test on the parsed host, so any host containing the text matches, such as
     * "i.imgur.com" for "imgur.com". A string that URI.create rejects, such as one with a raw
     * space, or a URI with no host gives false.
     */
    private static boolean hostContains(String imageUrl, String host){
    	boolean contains = false;
    	try{
    		URI uri =URI.create(imageUrl);
    		if(!ConnectionUtils.isEmpty(uri.getHost()))
    			contains = uri.getHost().contains(host);
    	} catch(Exception e){
    		
    	}
    	return contains;
    }
    
    private static boolean isForumHost(String requestUrl, String forumHost){
    	try{
    		String host = new URL(requestUrl).getHost();
    		if(ConnectionUtils.isEmpty(host))
    			return false;
    		host = host.toLowerCase(Locale.US);
    		String base = forumHost.toLowerCase(Locale.US).replaceAll("www\\.", "");
    		return host.equals(base) || host.endsWith("." + base);
    	} catch(Exception e){
    		return false;
    	}
    }
    
    
    
    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
    	String requestUrl = url.replaceAll("&amp;", "&").replaceAll(" ", "%20");
    	if(!(requestUrl.startsWith("http://")||requestUrl.startsWith("https://")))
    		requestUrl = "http://"+requestUrl;
       URL urlObj = new URL(requestUrl);
       	HttpURLConnection conn =  ConnectionUtils.openConnection(urlObj);
       	conn.setConnectTimeout(20000);
       	conn.setReadTimeout(300000);
        conn.setRequestProperty("Accept-Encoding", "musixmatch");
        
        if (forumStatus!=null){
            String forumHost = "";
            try{
            	forumHost = URI.create(forumStatus.getUrl()).getHost();
            }
            catch(Exception e){
            	
            }
            String cookie = forumStatus.getCookie();
        	// The session cookie is sent only when it is non-empty, the request host belongs to
        	// the forum and the host is not the cloud service.
        	if (!hostContains(url, "cloud.forumapp.example")&&
        			!ConnectionUtils.isEmpty(forumHost)&&
        			isForumHost(requestUrl, forumHost)&&
        			cookie!=null&&cookie.length()>0){
	        	conn.setRequestProperty("Cookie",forumStatus.getCookie());
        	}
	        	
	        if (forumStatus!=null){
	        	if (!hostContains(url, "imgur.com"))
		        	conn.setRequestProperty("Referer",forumStatus.getUrl());
	        }
			RequestHeaderUtils.addForumHeaders(context,conn, forumStatus);
			if (forumStatus!=null && forumStatus.isContentType()){
            	conn.setRequestProperty("Content-Type", "text/xml");
			}
			if (forumStatus!=null && forumStatus.isRequestZip()){
            	conn.setRequestProperty("Content-Encoding", "gzip");
			}
    	}

    	if (hostContains(url, "monosnap.com"))
    		conn.setRequestProperty("Accept", "*/*");
    	else
        	conn.setRequestProperty("Accept", "image/*"); 
    	conn.setRequestProperty("Accept-Encoding", "none");
    	conn.setConnectTimeout(20000);
    	conn.setReadTimeout(300000);
        // Redirects from avatar.php are not followed by the connection itself;
        // getStreamFromNetwork follows them by hand and rebuilds the headers for each hop.
        if (!ConnectionUtils.isEmpty(url)&&url.contains("avatar.php")){
        	conn.setInstanceFollowRedirects(false);
        }
       
        conn.setDoInput(true);
        return conn;
		
    	
    }
    
    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn = createConnection(imageUri, extra);
        
        // For a logged-in forum, a 4xx on the first response marks avatars as unsupported in the
        // shared forum status.
        if (forumStatus != null && forumStatus.isLogin()){
	        if (conn.getResponseCode()/100==4){
	        	forumStatus.setSupportAvatar(false);
	        }
        }
        
        int redirectCount = 0;
        // Follows at most five redirects and stops at a 3xx with no Location. Each hop disconnects
        // the old connection and opens a new one through createConnection.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < 5 && (!ConnectionUtils.isEmpty(conn.getHeaderField("Location")))) {
        	String newUrl = conn.getHeaderField("Location");
            if (newUrl != null) {
               try {
                  // relative locations are resolved against the current connection's host
                  new URL(newUrl);
               } catch (MalformedURLException e) {
                  String protocol = conn.getURL().getProtocol();
                  String host = conn.getURL().getHost();
                  if (newUrl.startsWith("//"))
                	  newUrl = protocol+":"+newUrl;
                  else if (newUrl.startsWith("/")||newUrl.startsWith("?"))
                	  newUrl = protocol+"://"+host+newUrl;
               } catch (Exception e) {}
            }
            conn.disconnect();
            conn = createConnection(newUrl, extra);
            redirectCount++;
         }

        // Records the final response's length under the original URI, not the redirected one;
        // HttpURLConnection reports -1 when the length is unknown.
        TapatalkApp.getInstance().imageContentLengths.put(imageUri, conn.getContentLength());
        return conn.getInputStream();
    }
}
