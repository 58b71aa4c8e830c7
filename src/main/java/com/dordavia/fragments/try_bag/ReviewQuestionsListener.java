/*
 * Once review questions arrive, clears the progress and busy state, then passes them with orderId
 * to the fragment's openReviewFragment. Both fields must be set before the response arrives.
 */
package com.dordavia.fragments.try_bag;


import com.android.volley.Response;
import com.dordavia.fragments.review.ReviewQuestionResponse;
import com.dordavia.util.UiUtil;

/**
 * Opens the review screen once the review questions are loaded.
 */
class ReviewQuestionsListener implements Response.Listener<ReviewQuestionResponse> {

	TBOrderPaymentFragment fragment;
	String orderId;

	@Override
	public void onResponse(ReviewQuestionResponse response) {
		UiUtil.dismissProgress();
		UiUtil.setBusy(fragment.getActivity(), false);
		fragment.openReviewFragment(response, orderId);
	}
}
