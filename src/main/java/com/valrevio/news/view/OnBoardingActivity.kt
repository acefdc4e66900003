/*
 * Empty AppCompatActivity subclass with no members and no overridden lifecycle methods.
 */
package com.valrevio.news.view

import androidx.appcompat.app.AppCompatActivity

class OnBoardingActivity:AppCompatActivity()
