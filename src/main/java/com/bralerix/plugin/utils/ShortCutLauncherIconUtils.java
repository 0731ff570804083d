/*
 * Builds the shortcut icon bitmap from a background drawable and up to three game icons.
 * getGameIconBitmap takes the first three list entries, skips the custom-add and placeholder
 * entries, maps this package and one named package to bundled drawables, and loads the rest from
 * PackageManager. Each icon is scaled by compressIcon, then getCustomIcon draws them in grid slots
 * over a copy of the background. With a null or empty list the background is returned unchanged.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ikeyboard.theme.RoseSkull.R;
import com.bralerix.plugin.models.GameApkInfo;

import java.util.ArrayList;
import java.util.List;

class ShortCutLauncherIconUtils {
    /**
     * get the game icon
     *
     * @param context      获取资源图片
     * @param gameApkInfos 获取其他游戏图片
     */
    static Bitmap getGameIconBitmap(Context context, List<GameApkInfo> gameApkInfos) {
        Bitmap shortcutIcon = null;
        Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.shortcut_icon);
        if (gameApkInfos != null && gameApkInfos.size() != 0) {

            // All sizes come from the background height. For height 192: compress 77x77, icon
            // square 75, margin 14. getCustomIcon scales each icon into the square, so the
            // compress size keeps it square too.
            int compressIconWidth = (int) Math.rint((background.getHeight() * 0.4));
            int compressIconHeight = (int) Math.rint((background.getHeight() * 0.4));
            int iconWidth = (int) Math.rint((background.getHeight() * 0.392));
            int iconMargin = (int) Math.rint((background.getHeight() * 0.071));
            int showIconNumb = 3;
            // subList gives a view of the first three entries; reassigning the parameter changes
            // only the local reference, not the caller's list.
            if (gameApkInfos.size() > showIconNumb) {
                gameApkInfos = gameApkInfos.subList(0, showIconNumb);
            } else {
                showIconNumb = gameApkInfos.size();
            }
            List<Bitmap> others = new ArrayList<>();
            for (int i = 0; i < showIconNumb; i++) {
                try {
                    // Skipped entries leave no gap, because getCustomIcon advances its slot only
                    // for drawn icons; for example entries [custom-add, A, B] put A in slot 0 and
                    // B in slot 1.
                    if ("com.ikeyboard.theme.customadd".equals(gameApkInfos.get(i).getPackageName())) {
                        // no icon for the custom add entry
                    } else if ("com.ikeyboard.theme.placeholder".equals(gameApkInfos.get(i).getPackageName())) {
                        // no icon for placeholders
                    } else if (context.getPackageName().equals(gameApkInfos.get(i).getPackageName())) {
                        others.add(compressIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cuteemoji_launcher), compressIconWidth, compressIconHeight));
                    } else if ("com.emoji.pop.blitz".equals(gameApkInfos.get(i).getPackageName())) {
                        others.add(compressIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_popemoji_launcher), compressIconWidth, compressIconHeight));
                    } else {
                        // A package that is not installed throws NameNotFoundException, caught
                        // below, and is skipped; icons that are not BitmapDrawable are skipped as
                        // well.
                        Drawable icon = context.getPackageManager().getApplicationIcon(gameApkInfos.get(i).getPackageName());
                        if (icon != null && icon instanceof BitmapDrawable) {
                            others.add(compressIcon(((BitmapDrawable) icon).getBitmap(), compressIconWidth, compressIconHeight));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }

            // If every entry was skipped, others is empty and the result is the background copied
            // with nothing drawn over it.
            shortcutIcon = getCustomIcon(background, others, iconWidth, iconMargin);
        } else {
            shortcutIcon = background;
        }
        return shortcutIcon;
    }

    /**
     * 压缩到指定大小
     */
    private static Bitmap compressIcon(Bitmap bgimage, int newWidth,
                                       int newHeight) {
        // 获取这个图片的宽和高
        int width = bgimage.getWidth();
        // Scale factors are computed per axis, so a non-square icon is stretched to the target;
        // for example 192x144 to 77x77 uses about 0.401 and 0.535.
        int height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // filter true smooths the scaled pixels; the result has roughly newWidth by newHeight
        // pixels.
        return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
    }


    /**
     * 绘制快捷方式图片
     *
     * @param bgimage         背景图
     * @param others          要合成的图片
     * @param otherIconWidth  其他合成的图片宽度
     * @param otherIconMargin 其他合成的图片 ，在背景图的边框的距离
     */
    private static Bitmap getCustomIcon(Bitmap bgimage, List<Bitmap> others, int otherIconWidth,
                                        int otherIconMargin) {
        if (bgimage == null || others == null) return null;

        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        // A new ARGB_8888 bitmap of the background's size; the background is drawn first so the
        // icons layer over it.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bgimage, 0, 0, null);
        int counts = 0;
        for (Bitmap icon : others) {
            if (icon != null) {
                RectF rect;
                // With height 192 (icon 75, margin 14), slot 0 spans 14 to 89 on both axes, slot 1
                // spans x 103 to 178, and slot 2 spans y 103 to 178, so the outer margin is also
                // 14 (178 + 14 = 192).
                switch (counts) {
                    case 0:
                        rect = new RectF(otherIconMargin, otherIconMargin, otherIconMargin + otherIconWidth,
                                otherIconMargin + otherIconWidth);
                        break;
                    case 1:
                        rect = new RectF(otherIconWidth + otherIconMargin + otherIconMargin, otherIconMargin,
                                otherIconMargin + otherIconWidth + otherIconMargin + otherIconWidth,
                                otherIconMargin + otherIconWidth);
                        break;
                    case 2:
                        rect = new RectF(otherIconMargin, otherIconMargin * 2 + otherIconWidth,
                                otherIconMargin + otherIconWidth, otherIconMargin * 2 + otherIconWidth * 2);
                        break;
                    case 3:
                        rect = new RectF(otherIconWidth + otherIconMargin * 2, otherIconMargin * 2 + otherIconWidth,
                                otherIconMargin * 2 + otherIconWidth * 2, otherIconMargin * 2 + otherIconWidth * 2);
                        break;
                    default:
                        rect = new RectF(otherIconMargin, otherIconMargin, otherIconMargin + otherIconWidth,
                                otherIconMargin + otherIconWidth);
                }
                // A null source rectangle scales the whole icon into rect, so a 77-pixel icon is
                // shrunk into the 75-pixel square.
                canvas.drawBitmap(icon, null, rect, null);
                counts++;
            }
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

}
