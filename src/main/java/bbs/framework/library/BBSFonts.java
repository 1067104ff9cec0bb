/*
 * Loads a bitmap font resource laid out as a two-byte big-endian length, that many bit-inverted
 * bytes of tab-separated glyph rows, then image bytes. Each five-column row appends its character
 * to letters and its four numbers to map at the same index, so letters.indexOf(c) finds a glyph's
 * entry in map.
 */
package bbs.framework.library;

import bbs.framework.helper.BBSFunctions;
import bbs.framework.interfaces.BBSIDisposable;
import bbs.framework.models.BBSGame;

import javax.microedition.lcdui.Image;

public class BBSFonts implements BBSIDisposable {

    public int[][] map;
    public Image fontSet;
    public String letters="";

    public BBSFonts(BBSGame game, String fontName) {
        byte[] bytes;
        try {
            bytes=BBSFunctions.loadData(game, "fonts/"+fontName+".sff");
            // Example: leading bytes 0x01 and 0x2C give 1*256+44 = 300 header bytes.
            int length=(bytes[0]&0xFF)*256+(bytes[1]&0xFF);
            for (int cnt=2; cnt<2+length; cnt++) bytes[cnt]=(byte)(bytes[cnt]^0xffffffff); //Decoding the map data
            fontSet=Image.createImage(bytes, 2+length, bytes.length-length-2);
            String data="";
            try { data=new String(bytes, 2, length, "UTF-8"); } catch (Exception ex) {};
            bytes=null;
            String[] rows=BBSFunctions.splitString(data, "\r\n");
            map=new int[rows.length][];
            data=null;
            for (int cnt=0; cnt<rows.length; cnt++) {
                String[] cols=BBSFunctions.splitString(rows[cnt], "\t");
                // Rows without exactly five columns are skipped, leaving null slots at the end of
                // map.
                if (cols.length==5) {
                    int[] mapi=new int[4];
                    mapi[0]=Integer.parseInt(cols[1]);
                    mapi[1]=Integer.parseInt(cols[2]);
                    mapi[2]=Integer.parseInt(cols[3]);
                    mapi[3]=Integer.parseInt(cols[4]);
                    map[letters.length()]=mapi;
                    letters=letters+cols[0];
                }
            };
            rows=null;
        } catch (Exception e) {};
        System.gc();
    }

    public void freeResources() {
        map=null;
        fontSet=null;
        letters=null;
    }
    
}
