// Stand-in for the PDF view's page listener (com.joanzapata.pdfview.listener.OnPageChangeListener):
// page is 1-based.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
