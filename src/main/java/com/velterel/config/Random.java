package com.velterel.config;

/** The random source the app shares. */
public class Random {
	public static java.util.Random random = new java.util.Random();
}
