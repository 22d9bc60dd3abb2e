package com.dorrobex.a.i.a.richtext.html;

public interface RichTextListener {
}
