/*
 * Draws a one-line text bar on standard output, returning the cursor with a carriage return so
 * each call overwrites the last.
 */
package com.drarirex.pt.ccr.qry.pub.client;

import java.util.Observable;
import java.util.Observer;

public final class ProgressBar implements Observer {

	private static final char[] progress = { '-', '\\', '|', '/' };
	private static int progressCycle = 0;
	private int size = 0;

	ProgressBar(int max) {
		size = max;
	}

	public void update(Observable obj, Object arg) {
	}

	public void progress(int prog) {
		String temp = "      ";

		temp += "[";

		for (int j = 0; j < prog; j++) {
			temp += "|";
		}

		temp += progress[progressCycle];

		for (int k = prog; k < size; k++) {
			temp += "-";
		}

		temp += "]";
		System.out.print(temp + '\r');
		// Masking with 3 cycles the spinner index 0,1,2,3,0; the index is static, so all bars
		// share it.
		progressCycle = ++progressCycle & 3;
	}

}
