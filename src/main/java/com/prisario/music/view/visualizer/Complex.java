/*
 * Mutable complex number with public fields, used as FFT input and output; multiply, add and
 * subtract each return a new instance and leave both operands unchanged.
 */
package com.prisario.music.view.visualizer;

public class Complex {
    public double imaginary;
    public double real;

    public Complex() {
        this.real = 0.0D;
        this.imaginary = 0.0D;
    }

    public Complex(double real) {
        this.real = real;
        this.imaginary = 0.0D;
    }

    /**
     * Rounded modulus: 3 + 4i gives 5, and 1 + 1i gives 1.
     */
    public int magnitude() {
        return (int) Math
                .round(Math.sqrt(this.real * this.real + this.imaginary * this.imaginary));
    }

    public Complex multiply(Complex other) {
        Complex result = new Complex();
        // Uses (a + bi)(c + di) = (ac - bd) + (ad + bc)i.
        result.real = this.real * other.real - this.imaginary * other.imaginary;
        result.imaginary = this.real * other.imaginary +
                this.imaginary * other.real;
        return result;
    }

    public Complex add(Complex other) {
        Complex result = new Complex();
        result.real = this.real + other.real;
        result.imaginary = this.imaginary + other.imaginary;
        return result;
    }

    public Complex subtract(Complex other) {
        Complex result = new Complex();
        result.real = this.real - other.real;
        result.imaginary = this.imaginary - other.imaginary;
        return result;
    }
}
