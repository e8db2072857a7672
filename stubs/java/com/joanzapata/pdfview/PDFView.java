// Stand-in for the PDF viewer com.joanzapata.pdfview, which no registry here serves. load() reads
// the file and counts its page objects ("/Type /Page", not "/Pages"); the view shows a plain page.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File file;
		private int defaultPage;
		private OnLoadCompleteListener onLoad;
		private OnPageChangeListener onPageChange;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			onLoad = listener;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			onPageChange = listener;
			return this;
		}

		/**
		 * The library decodes the file on a background task and calls the listeners later. This
		 * stub reads the file, counts pages and calls both listeners synchronously inside load().
		 */
		public void load() {
			String text;
			try {
				text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			int pages = 0;
			for (Matcher m = PAGE.matcher(text); m.find(); ) {
				pages++;
			}
			setBackgroundColor(Color.WHITE);
			onLoad.loadComplete(pages);
			onPageChange.onPageChanged(defaultPage, pages);
		}
	}
}
