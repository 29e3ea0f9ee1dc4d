/*
 * Downloads a playlist and returns one stream address from it, or null if no address is found or
 * the request fails. Types other than "m3u" and "m3u8" are read as pls. HLS lists are parsed
 * separately, keeping entries in file order.
 */
package com.VelmeNex.Top40Radio;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserM3UToURL {
    public static String parse(String sourceUrl, String fileType) {

        try {
            URL url = new URL(sourceUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();

            InputStream stream = connection.getInputStream();
            BufferedReader readstream = new BufferedReader(new InputStreamReader(stream));

            StringBuffer sb = new StringBuffer();

            if (fileType.equals("m3u")) {
                String line = "";

                while ((line = readstream.readLine()) != null) {

                    // For m3u the whole first line containing "http" is returned as the address.
                    if (line.contains("http")) {

                        connection.disconnect();
                        readstream.close();
                        stream.close();

                        return line;
                    }
                    sb.append(line);
                }

            } else if (!fileType.equals("m3u8")) {
                // any other type is read as a pls playlist
                String line = "";

                while ((line = readstream.readLine()) != null) {

                    if (line.contains("http")) {

                        connection.disconnect();
                        readstream.close();

                        String streamUrl = "http" + line.split("http")[1];
                        Log.e("line", streamUrl);
                        return streamUrl;
                    }
                    sb.append(line);
                }
            }
            else {

                try {

                    BufferedReader brr = null ;

                    // StandardCharsets exists from KitKat; older versions name the charset as a
                    // string.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        brr = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                    }
                    else {
                        brr = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                    }

                    Pattern p = Pattern.compile("\\d+");
                    Map<String, Integer> HlsList = null ;

                    String line;
                    while ((line = brr.readLine()) != null)
                    {

                        // The "#EXTM3U" header starts a new ordered map of entries.
                        if (line.equals("#EXTM3U")) {
                            HlsList = new LinkedHashMap<String, Integer>();
                            continue;
                        }

                        // The value is the first run of digits on the #EXTINF line, and the next
                        // line is taken as the address. Example: "#EXTINF:-1,Name" yields 1,
                        // because the minus sign is not matched.
                        if (line.contains("#EXTINF")) {
                            Matcher m = p.matcher(line);
                            m.find();
                            String urlString = brr.readLine();
                            HlsList.put(urlString, Integer.parseInt(m.group(0)));
                        }

                    }

                    brr.close() ;

                    // LinkedHashMap keeps insertion order, so this returns the first address
                    // listed.
                    if (HlsList != null && !HlsList.isEmpty()) {
                        // the first link of the playlist, as for m3u and pls
                        connection.disconnect();
                        return HlsList.keySet().iterator().next();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // Reached when no address line was found; resources are closed and null is returned.
            connection.disconnect();
            readstream.close();
            stream.close();


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }
}
