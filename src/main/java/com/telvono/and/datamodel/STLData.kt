/*
 * Holds the triangle and normal buffers of an STL model and draws them with OpenGL ES 1.x
 * client-side arrays. draw reads triangleBuffer, normalBuffer and vertexSize, which none of this
 * class's own methods assign, so they must be filled before it is called. isText sorts raw bytes
 * into ASCII or not, and adjustMaxMin widens a running bounding box one vertex at a time. clear
 * only drops the raw bytes and leaves the buffers in place.
 */
package com.telvono.and.datamodel

import java.nio.FloatBuffer
import java.util.ArrayList
import java.util.HashMap
import javax.microedition.khronos.opengles.GL10

// stl模型数据及绘制
class STLData{
    var triangleBuffer: FloatBuffer? = null
    var normalList: List<Float> = ArrayList()
    var normalArray: FloatArray? = null
    var normalBuffer: FloatBuffer?=null
    var vertexSize=0
    var vertexArray: FloatArray? = null
    var normalSize=0


    private var stlBytes: ByteArray? = null

    private var maxX= Float.MIN_VALUE
    private var maxY= Float.MIN_VALUE
    private var maxZ= Float.MIN_VALUE
    /**
     * The min bounds start at Float.MAX_VALUE, so the first vertex passed to adjustMaxMin replaces
     * each of them.
     */
    private var minX= Float.MAX_VALUE
    private var minY= Float.MAX_VALUE
    private var minZ= Float.MAX_VALUE

    fun clear(){
        stlBytes=null
    }

    // 只含换行、回车、制表符和可打印ASCII字符时视为文本
    fun isText(bytes: ByteArray): Boolean {
        val size = bytes.size
        for(i in 0 until size) {
            val n = bytes[i]
            // Bytes 128–255 are negative as Kotlin Bytes, so masking with 255 is needed to catch
            // them; for example 0xC3 gives 195 and fails, tab 9 passes, and an empty array returns
            // true.
            if (n != '\n'.toByte() && n != '\r'.toByte() && n != '\t'.toByte() && (n < 32 || (n.toInt() and 255) >= 128)) {
                return false
            }
        }
        return true
    }

    private fun getIntWithLittleEndian(bytes: ByteArray, offset: Int): Int {
        // Joins the four bytes of stlBytes starting at offset, lowest byte first; for example
        // 0x10,0x00,0x00,0x00 gives 16. stlBytes must be non-null and offset+3 in range.
        var b0 = this.stlBytes!![offset].toInt() and 255
        b0 = b0 or ((this.stlBytes!![offset + 1].toInt() and 255) shl 8)
        b0 = b0 or ((this.stlBytes!![offset + 2].toInt() and 255) shl 16)
        return b0 or ((this.stlBytes!![offset + 3].toInt() and 255) shl 24)
    }

    private fun listToFloatArray(list: List<Float>): FloatArray {
        var floatArray = FloatArray(list.size)
        for(i in list.indices){
            floatArray[i] = list[i]
        }
        return floatArray
    }

    private fun correctionRepeat(list: List<Float>, noise: Float) {
        var valuesMap = HashMap<Float,Int>()
    }

    // 用于调整坐标
    private fun adjustCoordinate(floatArray: FloatArray,index:Int,noise: Float){
        floatArray[index] = floatArray[index]-noise
    }

    // 重新校准最大和最小
    private fun adjustMaxMin(tempVX:Float,tempVY:Float,tempVZ:Float){
        if(tempVX > maxX){
            maxX=tempVX
        }
        if(tempVY > maxY){
            maxY=tempVY
        }
        if(tempVZ > maxZ){
            maxZ=tempVZ
        }
        if(tempVX < minX){
            minX=tempVX
        }
        if(tempVY < minY){
            minY=tempVY
        }
        if(tempVZ< minZ){
            minZ=tempVZ
        }
    }

    // 绘制
    fun draw(gl: GL10) {
        if(normalList != null && triangleBuffer!=null) {
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); //启用顶点数组
            gl.glEnableClientState(GL10.GL_NORMAL_ARRAY); //启用法向数组
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, triangleBuffer); //使用此方法指定顶点数组
            gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer); //使用此方法指定法线数组
            // The count is in vertices, so vertexSize counts triangles: a vertexSize of 2 draws 6
            // vertices, each read as three floats from triangleBuffer.
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexSize * 3) //绘制三角形
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY); //禁用顶点数组
            gl.glDisableClientState(GL10.GL_NORMAL_ARRAY); //禁用法向数组
        }
    }
}
