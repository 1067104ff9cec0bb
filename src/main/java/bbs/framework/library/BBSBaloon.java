package bbs.framework.library;

import bbs.framework.models.BBSGame;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Speech bubble that shows text slides. Text is wrapped once in initialize. slide is -1 before the
 * first slide and dText.length once finished.
 */
public class BBSBaloon {

    private String[][] dText;
    private int slide, fDelay, x1, x2, x3, y1, y2, y3, index, xCenter, yTop;
    private int[][] bSize;
    private int bFont, cr=255, cg=255, cb=255; 
    private long lastShown;

    /**
     * Initializes the baloon.
     * @param game Game instance.
     * @param text Text array, one item per slide
     * @param limitWidth set to 0 for full width of the screen (game.w-10)
     * @param delay Time in milliseconds after which the next slide is shown automatically
     * @param font Font used to draw the text
     */

    public void initialize(BBSGame game, String[] text, int limitWidth, int delay, int font) {
        int totalWidth=0, lastDivide=0, lastBlank=0, rows=0;
        Vector vText;
        BBSFonts fonts=game.loadFont(font);
        // If the font image failed to load, nothing is set up; on a fresh object dText stays null
        // and draw does nothing.
        if (fonts.fontSet!=null) {
            dText=null;
            bSize=null;
            bFont=font;
            fDelay=delay;
            vText=new Vector();
            lastShown=0;
            slide=-1;
            dText=new String[text.length][];
            bSize=new int[text.length][2];
            if (limitWidth==0) limitWidth=game.w-10;
            for (int cnt=0; cnt<text.length; cnt++) {
                totalWidth=0;
                lastDivide=0;
                lastBlank=-1;
                rows=0;
                for (int lastStop=0; lastStop<text[cnt].length(); lastStop++) {
                    char c=text[cnt].charAt(lastStop);
                    index=fonts.letters.indexOf(c);
                    // Glyph widths count at 70%: a 20 px glyph adds 14. Characters missing from
                    // the font add nothing.
                    if (index>=0) totalWidth+=fonts.map[index][2]*7/10;
                    // Spaces, commas, full stops and the final character are the allowed break
                    // points.
                    if ((lastStop==text[cnt].length()-1)||(c==' ')||(c==',')||(c=='.')) lastBlank=lastStop;
                    if ((lastStop==text[cnt].length()-1)||(totalWidth>limitWidth)) {
                        // With no break point since the row start, the row is cut just before the
                        // current character. For example, lastDivide 0 and lastStop 9 gives
                        // characters 0 to 8.
                        if (lastBlank<lastDivide) lastBlank=Math.max(lastDivide, lastStop-1);
                        vText.addElement(text[cnt].substring(lastDivide, lastBlank+1).trim());
                        lastDivide=lastBlank+1;
                        // Rewinds so the loop resumes right after the cut, which re-measures the
                        // carried-over characters.
                        lastStop=lastDivide-1;
                        rows++;
                        // Width is the widest row plus a 20 px margin, never below 80 px.
                        bSize[cnt][0]=Math.max(bSize[cnt][0], Math.max(80, totalWidth+20));
                        // Height is rows times the glyph height of the first font entry.
                        bSize[cnt][1]=rows*fonts.map[0][3];
                        totalWidth=0;
                    };
                };
                String[] result=new String[vText.size()];
                vText.copyInto(result);
                dText[cnt]=result;
                vText.removeAllElements();
            };
            vText=null;
            fonts=null;
        };
    }

    public void setColor(int r, int g, int b) {
        cr=r;
        cg=g;
        cb=b;
    }

    public void restart() {
        slide=-1;
        lastShown=0;
    }

    public boolean isFinished() {
        // True only after the last slide has timed out or been skipped.
        return slide==dText.length;
    }

    public int getSlideNo() {
        return slide;
    }

    public void nextSlide(BBSGame game) {
        if (dText!=null) {
            // slide never goes past dText.length.
            if (slide<dText.length) {
                slide++;
                lastShown=game.currentTimeMillis;
            };
        };
    }

    /**
     * Draws the baloon.
     * @param g Graphics variable to draw to
     * @param x X coordinate of the anchor point (center of the inverted triangle)
     * @param y Y coordinate of the anchor point (center of the inverted triangle)
     * @param overlay Set to TRUE if the bubble is drawn over the layout/background (anchor point, x and y, uses absolute coordinates). Set to FALSE if it is drawn over the background layer (to be used with walking characters)
     */

    public void draw(BBSGame game, Graphics g, int x, int y, boolean overlay) {
        if (dText!=null) {
            // Advances after fDelay ms. After restart, lastShown is 0, so the first draw moves
            // straight to slide 0.
            if ((slide<dText.length)&&(game.currentTimeMillis>lastShown+fDelay)) {
                slide++;
                lastShown=game.currentTimeMillis;
            };
            if ((slide<dText.length)&&(dText[slide].length>0)) {
                if (overlay) {
                    // Keeps the bubble on screen and 20 px above the anchor to leave room for the
                    // pointer.
                    xCenter=Math.min(game.w-bSize[slide][0]/2, Math.max(bSize[slide][0]/2, x));
                    yTop=Math.max(0, y-bSize[slide][1]-20);
                    x1=xCenter-30; y1=yTop+bSize[slide][1];
                    x2=xCenter-10; y2=yTop+bSize[slide][1];
                    // The pointer tip follows x but stays within 50 px left and 30 px right of the
                    // centre.
                    x3=Math.min(xCenter+30, Math.max(xCenter-50, x));
                    y3=Math.min(game.h, Math.max(0, y));
                } else {
                    // Clamps in full tile-map coordinates, then shifts by the scroll offset into
                    // screen coordinates.
                    xCenter=Math.min(game.tileSet.fullW-bSize[slide][0]/2, Math.max(bSize[slide][0]/2, x))-game.tileSet.x;
                    yTop=Math.min(game.tileSet.fullH-bSize[slide][1], Math.max(0, y-bSize[slide][1]-20-game.tileSet.y));
                    x1=xCenter-30; y1=yTop+bSize[slide][1];
                    x2=xCenter-10; y2=yTop+bSize[slide][1];
                    x3=Math.min(xCenter+30, Math.max(xCenter-50, x-game.tileSet.x));
                    y3=yTop+bSize[slide][1]+20;
                };
                g.setColor(0, 0, 0);
                g.fillRoundRect(xCenter-bSize[slide][0]/2, yTop, bSize[slide][0], bSize[slide][1], 20, 20);
                g.setColor(cr, cg, cb);
                // The pointer is drawn only when its tip lies below the bubble.
                if (y3>y1)
                    g.fillTriangle(x1, y1-1, x2, y2-1, x3, y3);
                // One pixel smaller than the black fill, which leaves an outline. Drawn after the
                // triangle so the seam at the triangle's base is covered.
                g.fillRoundRect(xCenter-bSize[slide][0]/2+1, yTop+1, bSize[slide][0]-2, bSize[slide][1]-2, 18, 18);
                if (y3>y1) {
                    g.setColor(0, 0, 0);
                    g.drawLine(x1-1, y1-1, x3, y3);
                    g.drawLine(x2+1, y2-1, x3, y3);
                };
                // Rows are spaced evenly over the bubble height, 2 px down from its top.
                for (int cnt=0; cnt<dText[slide].length; cnt++)
                    game.drawText(g, xCenter, yTop+cnt*bSize[slide][1]/dText[slide].length+2, dText[slide][cnt], null, bFont, Graphics.HCENTER);
            };
        };
    }

 }
