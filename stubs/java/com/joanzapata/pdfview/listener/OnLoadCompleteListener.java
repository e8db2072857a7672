// Stand-in for the PDF viewer com.joanzapata.pdfview, which no registry here serves: told the page count.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}
