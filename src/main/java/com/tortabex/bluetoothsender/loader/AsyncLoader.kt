/*
 * Runs a subclass-built Observable on the IO scheduler and delivers its events on the Android main
 * thread to optional callbacks. Every subscription goes into one CompositeDisposable. Subclasses
 * only build the Observable, and callers may call execute several times. Calling dispose when the
 * owner goes away cancels all work still running. The small wrapper classes adapt nullable lambdas
 * to RxJava's Consumer and Action types, so a missing callback does nothing.
 */
package com.tortabex.bluetoothsender.loader

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

abstract class AsyncLoader<T> {

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Returning null makes execute do nothing.
     */
    protected abstract fun createObservable(): Observable<T>?

    fun dispose() {
        // Once disposed, the CompositeDisposable disposes anything added later at once, so a later
        // execute starts no lasting work.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    fun execute(onSubscribe: ((Disposable) -> Unit)? = null,
                onNext: ((T) -> Unit)? = null,
                onComplete: (() -> Unit)? = null,
                onError: ((Throwable) -> Unit)? = null) {
        createObservable()?.let {
           // subscribe() has no error consumer, so after onError runs an error also reaches the
           // global RxJava handler. doOnSubscribe sits below subscribeOn, so onSubscribe runs on
           // the thread that calls execute.
           addDisposable(
               it.subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .doOnNext(OnNextConsumer(onNext))
                   .doOnSubscribe(OnSubscribeConsumer(onSubscribe))
                   .doOnError(OnErrorConsumer(onError))
                   .doOnComplete(OnCompleteAction(onComplete))
                   .subscribe()
           )
        }
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private class OnNextConsumer<U>(private val action: ((U) -> Unit)?) : Consumer<U> {
        override fun accept(t: U) {
            action?.invoke(t)
        }

    }

    private class OnSubscribeConsumer(private val action: ((Disposable) -> Unit)?) : Consumer<Disposable> {
        override fun accept(d: Disposable) {
            action?.invoke(d)
        }
    }

    private class OnErrorConsumer(private val action: ((Throwable) -> Unit)?) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            action?.invoke(t)
        }
    }

    private class OnCompleteAction(private val action: (() -> Unit)?) : Action {
        override fun run() {
            action?.invoke()
        }
    }

}
