/*
 * Runnable that queues the swipe-up hint through MessageToast with the operator's application
 * context.
 */
package com.fentador.widgetpagernew;

class SwipeHintTask implements Runnable {

	final Operator operator;

	SwipeHintTask(Operator operator) {
		this.operator = operator;
	}

	@Override
	public void run() {
		MessageToast.enqueue(operator.getApplicationContext(), "Swipe up to dismiss your widgets.");
	}
}
