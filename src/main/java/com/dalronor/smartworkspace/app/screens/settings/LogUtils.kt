/*
 * Gathers every file under filesDir/logs into one list of display lines. It reads each file line
 * by line and shortens comma-separated records.
 */
package com.dalronor.smartworkspace.app.screens.settings

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

class LogUtils(private val filesDir: File) {
    /**
     * Lines with five or more comma fields keep only the second and fifth, so "a,b,c,d,e,f"
     * becomes "b: e". Shorter lines are kept whole.
     */
    fun add(line: String, log: MutableList<String>) {
        val splittedLine = line.split(",")
        if (splittedLine.size >= 5)
            log.add("${splittedLine[1]}: ${splittedLine[4]}")
        else
            log.add(line)
    }

    fun getLogAsList(): List<String> = try {
        val log = mutableListOf<String>()
        // listFiles returns null when the folder is missing or unreadable, and orEmpty turns that
        // into an empty result.
        val logFiles = File("${filesDir.absolutePath}/logs").listFiles().orEmpty()
        for (logFile in logFiles) {
            val reader = getBufferedReader(logFile)
            readLineAndAddToLog(reader, log)
            reader.close()
        }
        log
    } catch (e: IOException) {
        emptyList()
    }

    fun getBufferedReader(file: File): BufferedReader {
        val inputStream = FileInputStream(file)
        return BufferedReader(InputStreamReader(inputStream))
    }

    fun readLineAndAddToLog(reader: BufferedReader, log: MutableList<String>) {
        var line: String? = reader.readLine()
        while (line != null) {
            add(line, log)
            line = reader.readLine()
        }
    }
}
