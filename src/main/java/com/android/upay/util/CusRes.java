/*
 * Looks up this app's own resources by name at runtime. Each id getter passes the name and a fixed
 * type, such as layout, drawable, string or anim, to Resources.getIdentifier, and each value
 * getter loads the resource for that id. One shared instance keeps the Resources, package name and
 * Context of the first Context given to getInstance. Animations are built by walking the anim XML
 * with a pull parser and creating the matching Animation for each tag, with children nested under
 * set tags.
 */
package com.android.upay.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CusRes {
	private Resources res;
	private String apkPackageName;
	/**
	 * Created on the first getInstance call and never replaced, so any Context passed in later
	 * calls is ignored.
	 */
	private static CusRes instance;

	private Context context;

	private CusRes(Context context) {
		res = context.getResources();
		apkPackageName = context.getPackageName();
		this.context = context;
	}

	/**
	 * Returns null until getInstance(Context) has run at least once.
	 */
	public static CusRes getIns() {
		return instance;
	}

	public static CusRes getInstance(Context context) {
		if (instance == null)
			instance = new CusRes(context);
		return instance;
	}

	/********************************************************
	 * 布局文件相关
	 * 
	 **********************************************************/
	// 取layout文件里的ID号
	public int getResLayoutId(String layoutName) {
		// getIdentifier returns 0 when no resource of that name and type exists, and the value
		// getters pass that 0 on, so Resources throws NotFoundException.
		return res.getIdentifier(layoutName, "layout", apkPackageName);
	}

	// 根据名字获取布局文件
	public View getResLayoutView(String layoutName) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root returns the layout's root view unattached, so layout_
		// attributes on that root have no effect until it is added to a parent.
		return inflater.inflate(getResLayoutId(layoutName), null);
	}

	// 根据名字获取各布局文件里控件的ID号
	public int getRestViewID(String widgetName) {
		return res.getIdentifier(widgetName, "id", apkPackageName);
	}

	// 根据名字获取各布局文件里的控件
	public View getResView(View layout, String widgetName) {
		// Searches only the subtree of the given layout; an unknown name gives id 0, and
		// findViewById then returns null.
		return layout.findViewById(getRestViewID(widgetName));
	}

	/********************************************************
	 * 图片相关
	 * 
	 **********************************************************/
	// 取图片ID
	public int getDrawableId(String imgName) {
		return res.getIdentifier(imgName, "drawable", apkPackageName);
	}

	// 取图片
	public Drawable getResDrawable(String imgName) {
		return res.getDrawable(getDrawableId(imgName));
	}

	/********************************************************
	 * String相关
	 * 
	 **********************************************************/
	// 取String字符串ID
	public int getResStringId(String stringName) {
		return res.getIdentifier(stringName, "string", apkPackageName);
	}

	// 取String字符串
	public String getResString(String stringName) {
		return res.getString(getResStringId(stringName));
	}

	/********************************************************
	 * anim动画相关
	 * 
	 **********************************************************/
	// 取anim文件的Id
	public int getResAnimId(String animationName) {
		return res.getIdentifier(animationName, "anim", apkPackageName);
	}

	// 获得有关动画的xml文件对象
	public XmlPullParser getResApkAnimXml(String animationName) {
		return res.getAnimation(getResAnimId(animationName));
	}

	// 获得动画
	public Animation getResAnim(Context context, String animationName) {
		// Stays null when parsing throws an XML or IO exception; an unknown tag name still throws
		// RuntimeException to the caller.
		Animation anim = null;
		XmlPullParser parser = getResApkAnimXml(animationName);
		// The attribute set reads from the same parser, so each animation constructor sees the
		// attributes of the tag the parser is on at that moment.
		AttributeSet attrs = Xml.asAttributeSet(parser);

		try {
			anim = createAnimationFromXml(context, parser, null, attrs);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		((XmlResourceParser) parser).close();
		return anim;
	}

	/**
	 * For a set tag it creates an AnimationSet and recurses with that set as parent. The nested
	 * call reads every child up to the closing set tag and adds each child to the set. Example:
	 * for <set><alpha/><scale/></set>, the outer call sees set at depth 1. The inner call starts
	 * at depth 1, adds alpha and scale, and stops at </set>. The outer call then returns the set.
	 * With several top-level tags, the last one is returned.
	 */
	private Animation createAnimationFromXml(Context c, XmlPullParser parser,
			AnimationSet parent, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		Animation anim = null;

		int type;
		int depth = parser.getDepth();

		// 读到当前层级结束或文档结束为止，只处理开始标签
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("set")) {
				anim = new AnimationSet(c, attrs);
				createAnimationFromXml(c, parser, (AnimationSet) anim, attrs);
			} else if (name.equals("alpha")) {
				anim = new AlphaAnimation(c, attrs);
			} else if (name.equals("scale")) {
				anim = new ScaleAnimation(c, attrs);
			} else if (name.equals("rotate")) {
				anim = new RotateAnimation(c, attrs);
			} else if (name.equals("translate")) {
				anim = new TranslateAnimation(c, attrs);
			} else {
				throw new RuntimeException("Unknown animation name: "
						+ parser.getName());
			}

			// Only animations inside a set have a parent; at top level the animation is just kept
			// as the result.
			if (parent != null) {
				parent.addAnimation(anim);
			}
		}

		return anim;
	}

	/********************************************************
	 * color相关
	 * 
	 **********************************************************/
	// 取color的ID号
	public int getResColorId(String colorName) {
		return res.getIdentifier(colorName, "color", apkPackageName);
	}

	// 取颜色
	public int getResColor(String colorName) {
		return res.getColor(getResColorId(colorName));
	}

	/********************************************************
	 * dimens相关
	 * 
	 **********************************************************/
	// 获取dimen文件中dp值得id
	public int getResDimensId(String dimenName) {
		return res.getIdentifier(dimenName, "dimen", apkPackageName);
	}

	// 获取dimen文件中dp值float值
	public float getResDimens(String dimenName) {
		// getDimension returns the value already converted to pixels for the current display
		// metrics.
		return res.getDimension(getResDimensId(dimenName));
	}

	/********************************************************
	 * 配置资源相关
	 * 
	 **********************************************************/
	// 获取资源array得id
	public int getResArrayId(String arrayName) {
		return res.getIdentifier(arrayName, "array", apkPackageName);
	}

	/********************************************************
	 * style资源相关
	 * 
	 **********************************************************/
	// 获取style资源id
	public int getResStyle(String name) {
		return res.getIdentifier(name, "style", apkPackageName);
	}

	/********************************************************
	 * raw资源相关
	 * 
	 **********************************************************/
	// 获取raw资源id
	public int getResRawId(String rawName) {
		return res.getIdentifier(rawName, "raw", apkPackageName);
	}

	/********************************************************
	 * boolean资源相关
	 * 
	 **********************************************************/
	// 获取boolean资源id
	public int getResBooleanId(String resName) {
		return res.getIdentifier(resName, "bool", apkPackageName);
	}

	// 获取boolean资源
	public boolean getRestRoolean(String resName) {
		return res.getBoolean(getResBooleanId(resName));
	}
}
