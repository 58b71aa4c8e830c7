/*
 * Event bus on a PublishSubject: post delivers to current subscribers only, so later subscribers
 * miss earlier messages.
 */
package com.sylenia.pharmacy.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxBus {
    private PublishSubject<Object> subject = PublishSubject.create();

    public void post(Object message){
        subject.onNext(message);
    }

    public Observable<Object> getObservable(){
        return subject;
    }
}
