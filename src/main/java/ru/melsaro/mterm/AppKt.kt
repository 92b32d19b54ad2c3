package ru.melsaro.mterm
