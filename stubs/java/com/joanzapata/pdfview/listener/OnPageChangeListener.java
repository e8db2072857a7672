// Stand-in for the PDF viewer com.joanzapata.pdfview, which no registry here serves: told the page shown.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
	void onPageChanged(int page, int pageCount);
}
