/*
 * A stateless fragment whose whole view is the fragment_empty layout; it keeps no view references,
 * so nothing needs releasing when its view is destroyed.
 */
package com.valrevio.news.view.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.androidlive.news.marathi.R

/**
 * Page shown for a category type that has no screen of its own.
 */
class PlaceholderFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_empty, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }



}
