// Stand-in for the PDF view's draw listener (com.joanzapata.pdfview.listener.OnDrawListener).
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
